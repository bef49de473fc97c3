-- The config table of de.obvarex.sql.configdb and the settings of de.obvarex.server.vshttpserver.
-- Load it into ./db/config_db with HSQLDB's SqlTool (README).
CREATE TABLE config (key VARCHAR(200) PRIMARY KEY, val VARCHAR(1000));
INSERT INTO config VALUES ('server:port', '8888');
INSERT INTO config VALUES ('server:logfile', 'vshttpserver.log');
-- context /web: webhandler serves <webhandler:pfad>/web/<file>
INSERT INTO config VALUES ('handler:web', 'de.obvarex.server.webhandler');
INSERT INTO config VALUES ('webhandler:pfad', 'www');
COMMIT;
