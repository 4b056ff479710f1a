/*
 * Reads, builds and writes XML documents with the DOM and the platform's XmlPull serializer. Open
 * and Create return a Document, or null on any failure; Write serializes one to a file under
 * /sdcard/ by walking it with the recursive WriteElement; getIntAttrib reads an element's
 * attribute as an int.
 */
package com.evvator.BunnyMania.engine;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class MyXML {
	
	/**
	 * Returns 0 when the attribute is missing, empty or not a whole number, e.g. "12" gives 12 and
	 * "abc" gives 0.
	 */
	public static int getIntAttrib(Element element, String name)
	{
		String attval=element.getAttribute(name);
		int val=0;
		
		if(attval!=null && attval!="")
			try{val=Integer.valueOf(attval);}
		catch(Exception e) {}
		
		return val;
	}

	public static Document Create()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		Document dom=null;
		try
		{
			builder = factory.newDocumentBuilder();
	        dom = builder.newDocument();
	        Element e = dom.createElement("root");
	        dom.appendChild(e);
	           
		} catch (Exception e) {}
		return dom;
	}
	
	//Read XML File
	public static Document Open(String fname)
	{
		  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		  DocumentBuilder builder;
		  Document dom;
		  
		  try (FileInputStream is = new FileInputStream(fname))
		  {
		      builder = factory.newDocumentBuilder();
		      dom = builder.parse(is);
		      // normalize merges adjacent text nodes, so WriteElement sees each run of text as one
		      // node.
		      dom.getDocumentElement().normalize();
		  }
		  catch (Exception e)
		  {
			  return null;
		  }
		  
		  return dom;
	}
	
	//Recursive Write Element
	public static void WriteElement(Node e,XmlSerializer serializer)
	{
		try {
			
		// Text, such as the whitespace between the elements of an opened file, has no tag.
		if(e.getNodeType()==Node.TEXT_NODE)
		{
			serializer.text(e.getNodeValue());
			return;
		}
		// Without namespace-aware parsing the local name is null, so the node name is used
		// instead; endTag below makes the same choice so the tags match.
		if(e.getLocalName()!=null)
			serializer.startTag(null, e.getLocalName());
	    else
	    	serializer.startTag(null, e.getNodeName());
	    //Write the Attributes
	    NamedNodeMap m=e.getAttributes();
	    int attrnum=m.getLength();
	    for(int i=0; i < attrnum;i++)
	    {    	
	    	Node n =m.item(i);
	    	serializer.attribute(null, n.getNodeName(), n.getNodeValue());
	    }
	    
	    //Write the Children
	    
	    NodeList ch = e.getChildNodes();
	    int childnum=ch.getLength();
	    // Children are written depth first, in document order; an exception in one child ends only
	    // that child's call, and its siblings are still written.
	    for(int i=0; i < childnum;i++)
	    {
	    	 Node n=ch.item(i);
	    	 WriteElement(n,serializer);
	    }
	     
	    if(e.getLocalName()!=null)
	    	serializer.endTag(null, e.getLocalName());
	    else
	    	serializer.endTag(null, e.getNodeName());
	    
		}
		catch(IllegalArgumentException | IllegalStateException | IOException e1)
		{}
		
	}
	
	//WriteXML to file
	public static boolean Write(Document doc ,String fname)
	{
			try {
				
				// fname is relative to /sdcard/, e.g. "save.xml" gives /sdcard/save.xml; an
				// existing file is overwritten.
				File newxmlfile = new File("/sdcard/"+fname);
				newxmlfile.createNewFile();
				try (FileOutputStream fileos = new FileOutputStream(newxmlfile))
				{
					XmlSerializer serializer = Xml.newSerializer();
					
					serializer.setOutput(fileos, "UTF-8");
					
					serializer.startDocument(null, Boolean.valueOf(true));
					serializer.setFeature( "http://xmlpull.org/v1/doc/features.html#indent-output", true );

					Element base=doc.getDocumentElement();
					WriteElement(base,serializer);
					serializer.endDocument();
					serializer.flush();
				}
				
			} catch (Exception ex) {
				// Any exception reaching this level, including one while creating the file, prints
				// the trace and returns false; true only means none did.
				ex.printStackTrace();
				return false;
			}
		
			return true;
			
	}
}
