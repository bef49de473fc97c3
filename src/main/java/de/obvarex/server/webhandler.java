/*
 * Serves files from the directory named by the webhandler:pfad entry, which is read once when the
 * class loads. Each request path is appended to that directory and normalized, and requests that
 * leave it get 404. Otherwise the file's bytes are sent with a Content-Type chosen from the URI's
 * ending.
 */
package de.obvarex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import de.obvarex.sql.configdb;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class webhandler implements HttpHandler{
    static configdb c=new configdb();
    static String pfad=c.get("webhandler:pfad");
    /**
     * Maps a URI ending to its Content-Type; any other ending gets no Content-Type header.
     */
    static HashMap<String,String> ct=new HashMap<>();
    static{
        ct.put(".js", "application/javascript");
        ct.put(".css","text/css");
        ct.put(".html","text/html");
    }
    @Override
    public void handle(HttpExchange he) throws IOException {
        
        try{
            String ur=he.getRequestURI().toString();
            Logger.getAnonymousLogger().log(Level.SEVERE,"handler:web:"+he.getRequestURI());
            Path basis=Paths.get(pfad+"/").toAbsolutePath().normalize();
            // The full request path, context prefix included, is resolved under pfad: with pfad
            // /srv/www, the path /web/../../etc/passwd normalizes to /srv/etc/passwd, which fails
            // the check below.
            Path datei=Paths.get(pfad+he.getRequestURI()).toAbsolutePath().normalize();
            if(!datei.startsWith(basis))
            {
                he.sendResponseHeaders(404, -1);
                he.close();
                return;
            }
            byte[] response=Files.readAllBytes(datei);
            Iterator<String> it=ct.keySet().iterator();
            while(it.hasNext())
            {
                String endung=it.next();
                if(ur.endsWith(endung))
                    he.getResponseHeaders().set("Content-Type", ct.get(endung));
            }
            // Passing the body length makes the response fixed-length.
            he.sendResponseHeaders(200, response.length);
            OutputStream os=he.getResponseBody();
            os.write(response);
            os.flush();
            os.close();
        } catch (IOException iOException)
        {
            // A file that cannot be read, e.g. a missing one, gets 404 too.
            iOException.printStackTrace();
            he.sendResponseHeaders(404, -1);
            he.close();
        }
    }
}
