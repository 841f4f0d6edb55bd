/*
 * Loads the init file that Activator.getDefault() supplies into a Properties object, prints it,
 * and offers helpers that sort its keys and keep those starting with "sicht".
 */
package de.elronia.sissy.dashboardgenerator;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class PropertyImporter {

    public static final String INITFILENAME = "queries.ini";
    
    public static void main(String[] args) {
	importProperties();	
    }

    public static Properties importProperties()
    {
	Properties p = new Properties();
	try {
	    FileInputStream in = new FileInputStream(Activator.getDefault().getInitFile());
	    p.load(in);
	    in.close();	    
	} catch (IOException e) {
	    e.printStackTrace();
	}
	
	p.list(System.out);
	System.out.println(p.keySet());
	Object[] keys = p.keySet().toArray();
		Arrays.sort(keys);
	System.out.println(Arrays.asList(keys));
	
	return p;  
    }
    
    public static List getSortedKeyList(Properties prop)
    {
		Object[] keys = prop.keySet().toArray();
		// Loaded keys are Strings, so sorting is lexical: "sicht10" comes before "sicht2".
		Arrays.sort(keys);
		return Arrays.asList(keys);
    }
    
    
    public static List getSichtKeys(List sortedKeyList)
    {
    	List<String> result = new ArrayList<String>();
    	
    	// Keeps input order; a non-String element makes the cast throw ClassCastException.
    	for (Object sortedKey: sortedKeyList) {
			String k = (String)sortedKey;
			if (k.startsWith("sicht"))
				result.add(k);
		}
    	
    	return result;
    }
    
    


}
