/*
 * Writes an object graph as indented XML following an XmlMappingNode tree, using an XmlSerializer
 * over a StringWriter. Starting at the root, each mapping node becomes an element named by its
 * data name. Attribute-property sub-nodes become attributes, element-property sub-nodes become
 * text-only child elements, and any other sub-node recurses into the bean property it names, once
 * for each item when that value is a list. An exception stops the walk, and whatever was already
 * written is returned.
 */
package net.daum.mf.common.data.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

import net.daum.mf.common.lang.reflect.BeanUtils;
import net.daum.mf.common.lang.reflect.ReflectUtils;

import org.xmlpull.v1.XmlSerializer;

/**
 * 매핑 구조에 따라 객체에 담긴 데이터를 XML 스트링 형태로 만들어 줌.
 * 객체와 필드간의 매핑은 클라이언트 프로젝트에서 구현함.
 * 
 * 객체의 구조가 트리형태인 경우에 부모와 트리 형태인 경우 단방향에 대해서만 고려되어 있음. 
 *
 */
public class XmlDataMapperSerializer {

    ////////////////////////////////////////////////////////////////////////
    // Members
    
    private XmlMappingNode rootNode;
    
    ////////////////////////////////////////////////////////////////////////
    // Constructor
    
    public XmlDataMapperSerializer() {
        setMappingNode(null);
    }
    
    public XmlDataMapperSerializer(final XmlMappingNode mappingNode) {
        setMappingNode(mappingNode);
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Initializations
    
    public final void setMappingNode(final XmlMappingNode mappingNode) {
        rootNode = mappingNode;
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Functions
    
    public String serialize(Object obj) {

		// A root without sub-nodes yields an empty string, without even the root tag.
		if (!rootNode.hasSubNode()) {
			return "";
		}
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			serializer.setOutput(stringWriter); 

			// No encoding is declared and the document is marked standalone.
			serializer.startDocument(null, true); 
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true); 
			
			process(serializer, obj, rootNode);
			
			serializer.endDocument();

			serializer.flush();
			
		} catch (Exception e) {
		}
		
		return stringWriter.toString();
	}
    
    // 재귀호출로 처리 
    private void process(XmlSerializer serializer, Object obj, XmlMappingNode node) throws Exception {
    	
    	final String nodeDataName = node.getDataName();
    	
    	// Sub-nodes are visited in the order they were added, and XmlSerializer accepts attributes
    	// only right after startTag, so attribute-property nodes must come before element and
    	// class nodes; otherwise attribute throws and the output stops there.
    	serializer.startTag(null, nodeDataName);

    	if( node.hasSubNode() ){
    		Iterator<XmlMappingNode> subNodeIterator = node.getSubNodeIterator();
    		while(subNodeIterator.hasNext()){
    			XmlMappingNode subNode = subNodeIterator.next();
    			if(subNode.isAttributeProperty()){
    				processAttribute(serializer, obj, subNode);
    			}else if(subNode.isElementProperty()){
    				processElement(serializer, obj, subNode);
    			}else{
    				
    				String key = subNode.getDataName();
    				// A null property writes no element; a list of three items writes three
    				// sibling elements with the same tag, one per item.
    				Object value = BeanUtils.getProperty(obj, subNode.getName());
    				
    				if(value != null){
	    				if(ReflectUtils.hasSuperclass(value.getClass(), AbstractList.class)){
	    					@SuppressWarnings("unchecked")
	        				List<Object> listValue = (List<Object>)value;
	        				Iterator<Object> valueIterator = listValue.iterator();
	        				while(valueIterator.hasNext()){
	        					Object object = valueIterator.next();
	        					process(serializer, object, subNode);
	        				}
	    				}else{
	    					process(serializer, value, subNode);
	    				}
    				}
    			}
    		}
    	}
    	
    	serializer.endTag(null, nodeDataName);
    }
    
    
    /**
     * Writes the property as a child element holding value.toString(), or nothing when the value
     * is null.
     */
    private void processElement(XmlSerializer serializer, Object obj, XmlMappingNode subNode) throws IOException{
    	
    	String key = subNode.getDataName();

		if(subNode.isElementProperty()){
			String propertyName = subNode.getName();
			final Object value = BeanUtils.getProperty(obj, propertyName);
			if(value != null){
				serializer.startTag(null, key);
				serializer.text(value.toString());
				serializer.endTag(null, key);
			}
		}
    }
    
    /**
     * Writes the property as an attribute of the element just opened; a null value adds nothing.
     */
    private void processAttribute(XmlSerializer serializer, Object obj, XmlMappingNode subNode) throws IOException{
    	
    	String key = subNode.getDataName();

		if(subNode.isAttributeProperty()){
			String propertyName = subNode.getName();
			final Object value = BeanUtils.getProperty(obj, propertyName);
			if(value != null){
				serializer.attribute(null, key, value.toString());
			}
		}
    }

}
