package de.elronia.sissy.dashboardgenerator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Static dom4j helpers that build the HTML dashboard tables and pattern.xml.
 */
public class XMLManager{
	
	public static Element createTable(List<List<String>> lines, List<List<String>> linklines){
		Document document = DocumentHelper.createDocument();
		Element table = document.addElement("table");
		
		int currentindexLine = 0;
        for (List<String> line: lines){
        	Element htmlLine =table.addElement("tr");
        	
        	int currentindexColumn=0;
        	for (String text: line){
        		/* Set colored and extended View in overview html */
        		// Header row, first column and "X" cells are plain text. Every other cell links to
        		// linklines at the same row and column, so a non-null linklines must have the same
        		// shape as lines.
        		if ( text.equals("X") || currentindexLine == 0 || currentindexColumn == 0 
        				|| linklines == null ){
        			htmlLine.addElement("td").addText(text);    			
        		}else{
        			htmlLine.addElement("td").addElement("a").addAttribute("href", linklines.get(currentindexLine).get(currentindexColumn)).addText(text);
        		}        		
        		currentindexColumn++;   		
        	}
        	currentindexLine++;        	
        }
        return table;
	}
	
	public static void writeHTML(String templatefile, String outputfile, List<List<String>> lines,  List<List<String>> linklines, String text){
		// The template is parsed as XML without validation, so it must be well-formed.
		SAXReader reader = new SAXReader(false);
		try {
		/* read template.html */
		FileInputStream in = null;
		try {
			in = new FileInputStream(templatefile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Document document = reader.read(in);
		
		/*Add new elements to document */
		Element table = createTable(lines, linklines);
		Element root = document.getRootElement();
        // The template's root must have a body child; otherwise this throws NullPointerException.
        Element body = root.element("body");
        body.addElement("h1").addText(text);
        body.add(table);
        
        /* write result into output file */
        XMLWriter writer = null;
        try {
        	// Written in UTF-8, the encoding that the XML declaration names.
        	writer = new XMLWriter(new FileOutputStream(outputfile));
			writer.write(document);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
	}

	/* Erzeugung einen Wurzel für XML */
	public static Element setRootXML(Document document){
		Element root = document.addElement("timestamplist");
		return root;
	} 
	
	/* Ein Kindelement für Element von XML erzeugen */
	public static Element writeElementtoXML(Element parentElement, String id, String kindElement){
		Element kElement = parentElement.addElement(kindElement);
		// A null id adds no ID attribute.
		if ( id != null) kElement.addAttribute("ID", id);
		return kElement;
	}

	/* Einen Attribut für Element von XML setzen */
    public static void writeAttributetoXML(Element attriElement, String attriName, String attriValue ){
       // With dom4j, an existing attribute of the same name is replaced and a null value is
       // ignored, so a repeated property name keeps only its last value.
       attriElement.addAttribute(attriName, attriValue);
    }
	
	/* XML Dokument schreiben */
	public static void writeDoctoXML(Document document, String outputfile){
        XMLWriter writer = null;
        try {
       	    writer = new XMLWriter(new FileOutputStream(outputfile));
			writer.write(document);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
