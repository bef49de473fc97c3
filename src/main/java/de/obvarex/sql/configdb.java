/*
 * Reads and writes string key/value pairs in the config table of the database at c_db through
 * sqltool, inlining keys and values into SQL text with single quotes doubled.
 */
package de.obvarex.sql;

import java.util.ArrayList;
import java.util.HashMap;

public class configdb {
    
    public String c_db="./db/config_db";
    public configdb()
    {
        
    }
    
    public void put(String key,String value)
    {
        // single quotes are doubled so values cannot break out of the SQL literal
        sqltool.exec_sql(c_db, "insert into config values('{{key}}','{{value}}');".replace("{{key}}",key.replace("'", "''")).replace("{{value}}", value.replace("'", "''")));
        // Runs after the insert so that a key which already has a row also ends up with the new
        // value.
        sqltool.exec_sql(c_db, "update config set val = '{{value}}' where key = '{{key}}';".replace("{{key}}",key.replace("'", "''")).replace("{{value}}", value.replace("'", "''")));
    }
    
    public String get(String key)
    {
        
        // Stays empty when no row matches or when the query throws, so callers cannot tell those
        // cases apart from an empty stored value.
        String s="";
        try
        {
            ArrayList rs=sqltool.exec_select(c_db, "select * from config where key = '{{key}}';".replace("{{key}}",key.replace("'", "''")));
        
            if(rs.size()>0)
            {
                
                HashMap map=(HashMap)rs.get(0);
                // Only the first matching row is used, and its VAL entry is trimmed.
                s=((String)map.get("VAL")).trim();   
            }
            else
            {
                s="";
            }
        }catch(Exception e)
        {
            
        }
        return(s);
                
    }
    public HashMap<String,String> getalle(String key)
    {
        int i=0;
        HashMap<String,String> ret=new HashMap<>();
        try
        {
            // key is a LIKE pattern, so % and _ act as wildcards; handler:% matches every key
            // starting with handler:.
            ArrayList rs=sqltool.exec_select(c_db, "select * from config where key like '{{key}}';".replace("{{key}}", key.replace("'", "''")));    
            for(i=0;i<rs.size();i++)
            {    
                    HashMap hm=(HashMap)rs.get(i);
                    ret.put(((String)hm.get("KEY")).trim(),((String)hm.get("VAL")).trim());
            }           
        }
        catch(Exception e)
        {
            
        }
        return(ret);
    }
    
}
