/*
 * Starts an HTTP server whose port, log file and request handlers come from configdb entries. init
 * must run before start for the configured port to replace the default 8888. start attaches a file
 * log, gives the server a ten-thread pool, registers one context per handler entry by loading the
 * named class, and only then binds and starts.
 */
package de.obvarex.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.obvarex.sql.configdb;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class vshttpserver {
    private HttpServer http;
    public int port=8888;
    Logger logger= Logger.getAnonymousLogger();
    configdb configdb=new configdb();
    public vshttpserver()
    {

    }
    public void init()
    {
        port=Integer.parseInt(configdb.get("server:port"));
    }
    public void start()
    {
        try
        {
            FileHandler fh=new FileHandler(configdb.get("server:logfile"));
            logger.addHandler(fh);
            SimpleFormatter formatter=new SimpleFormatter();
            fh.setFormatter(formatter);
            LinkedBlockingQueue<Runnable> queue=new LinkedBlockingQueue<>();
            // Core and maximum size are both 10, so the pool stays at ten threads and extra
            // requests wait in the unbounded queue.
            ThreadPoolExecutor executor=new ThreadPoolExecutor(10,10,1, TimeUnit.MINUTES,queue);
            http=HttpServer.create();
            http.setExecutor(executor);
            HashMap<String,String> handler=configdb.getalle("handler:%");
            Iterator<String> it=handler.keySet().iterator();
            while(it.hasNext())
            {
                String kontext=it.next();
                try{
                    // A key such as handler:web becomes context /web; its value must name a class
                    // with a public no-argument constructor that implements HttpHandler, and a
                    // failure here skips only that entry.
                    http.createContext("/"+kontext.replace("handler:",""), (HttpHandler)Class.forName(handler.get(kontext).trim()).newInstance());
                    logger.log(Level.INFO,"Handler " + kontext +" registriert");
                }catch(Exception ex){
                    logger.log(Level.SEVERE, null, ex);
                }
            }
            // Backlog 0 leaves the length of the pending-connection queue to the system default.
            http.bind(new InetSocketAddress(port),0);
            logger.log(Level.INFO,"Server gebunden an Port " + port);
            http.start();
            logger.log(Level.INFO,"Server gestartet ");
        }catch(IOException ex)
        {
            logger.log(Level.SEVERE, null, ex);
        }
    }
    public static void main(String[] args) {
        vshttpserver server=new vshttpserver();
        server.init();
        server.start();
    }
}
