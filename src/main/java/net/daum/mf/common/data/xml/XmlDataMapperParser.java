/*
 * Builds an object tree from XML events according to an XmlMappingNode tree. parseWithUrl
 * downloads the document with WebClient and feeds the stream to parseWithPullParser, which walks
 * the events with a cursor on the mapping node of the innermost open class element and a stack of
 * enclosing objects. A start tag for a class node creates an instance, attaches it to its parent
 * object and descends; element-property tags have their text read on the spot; the closing tag of
 * the current class node pops back to the parent. Text between tags is collected in a per-instance
 * buffer, so one parser instance should not run two parses at once.
 */
package net.daum.mf.common.data.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.daum.mf.common.io.CloseableUtils;
import net.daum.mf.common.lang.CompactStringUtils;
import net.daum.mf.common.lang.reflect.BeanUtils;
import net.daum.mf.common.net.WebClient;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 스트링을 XMLPullParser의 노드상태에 따라 각 이벤튼 노드별로 해당 되는 객체에 속성을 채위 넣어주도록 하는것.
 * 호출부분에서 XMLPullParser로부터 얻어진 스트링을 매핑 구조에 따라 객체를 만든 다음 해당되는 객테에 속성을 채워넣게 구현.
 * 객체와 필드간의 매핑은 클라이언트 프로젝트에서 구현함.
 * 
 * 객체의 구조가 트리형태인 경우에 부모와 트리 형태인 경우 단방향에 대해서만 고려되어 있음. 
 *
 */
public class XmlDataMapperParser {

	/**
	 * READY holds until the first class instance exists; after that the state is STARTED, and
	 * END_TAG events are handled only in STARTED.
	 */
	private static final int STATE_READY = 0;
	private static final int STATE_STARTED = 1;
	private static final int STATE_DONE = 2;

    private XmlMappingNode rootNode;

    /**
     * Reset at each START_DOCUMENT and START_TAG and appended on TEXT, so at an end tag it holds
     * the text read since the most recent start tag.
     */
    private StringBuilder currentStringValue;

    public XmlDataMapperParser(XmlMappingNode rootNode) {
        currentStringValue = new StringBuilder();
        this.rootNode = rootNode;
    }
    
    public Object parseWithUrl(final  String url, final String encoding){
    	return parseWithUrl(url, encoding, null);
    }
    
    /**
     * A null encoding becomes "UTF-8"; a failed request or any exception gives null, and the
     * content stream is closed in every case.
     */
    public Object parseWithUrl(final String url, String enc, String userAgent) {		
		
		Object rootObject = null;
		
		final String encoding;
		if(enc == null){
			encoding = "UTF-8";	
		}else{
			encoding = enc;
		}
		
        XmlPullParser pullParser = Xml.newPullParser();
        
        
		try {
			
			// 1. WebClient 를 이용해 서버로부터 데이터를 받아온다. 
			WebClient webClient = new WebClient();
			
			webClient.setUserAgent(userAgent);
			
			boolean success = webClient.requestGet(url);
			
			if (!success) {
				return rootObject;
			}
			
			// 2. 데이터를 성공적으로 가져왔으면 데이터를 디코딩하여 
			// 가공한 후 반환.
			InputStream in = null;

			try {
				in = webClient.openContentStream();
				pullParser.setInput(in, encoding);
				rootObject = parseWithPullParser(pullParser);
			} catch (Exception e) {
				// nothing to do.
			} finally {
				CloseableUtils.closeQuietly(in);
			}

			
		} catch (Exception e) {
		}

		return rootObject;
	}






    /**
     * For XML.
     */
    public Object parseWithPullParser(XmlPullParser parser) throws XmlPullParserException, IOException, IllegalAccessException, InstantiationException {
        
        int state = STATE_READY;
        int eventType = parser.getEventType();
        Object rootObject = null;

        // node stack
        XmlMappingNode container = new XmlMappingNode(null, null, null);
        // A placeholder parent whose only child is rootNode, so the document's first tag is
        // resolved by data name like any nested tag.
        container.addSubNode(rootNode);
        // Mapping node of the innermost open class element; each start tag is looked up among its
        // sub-nodes.
        XmlMappingNode currentStart = container;
        XmlMappingNode currentEnd = null;
        XmlMappingNode currentNode = null;

        // object node stack
        ArrayList<Object> instances = null;
        // Instance matching currentStart; the instances list holds the enclosing objects, pushed
        // when a class element opens and popped when it closes.
        Object currentObject = null;

        String parserName = null;

        while (eventType != XmlPullParser.END_DOCUMENT && state != STATE_DONE) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                // initialize current string value
                currentStringValue = new StringBuilder();

                break;

            case XmlPullParser.START_TAG:
                parserName = parser.getName();

                // initialize current string value
                currentStringValue = new StringBuilder();

                // get current node
                currentEnd = currentStart.getSubNodeWithDataName(parserName);
                // The tag's XML attributes may select a different mapping node; unknown tags and
                // attribute-property nodes create nothing, though their text still collects in the
                // buffer.
                if (currentEnd != null) {
                    currentEnd = currentEnd.getNodeWithAttributes(parser);
                }

                if (currentEnd == null || currentEnd.isAttributeProperty()) {
                    break;
                }

                // ElementProperty인 경우 바로 처리, ClassNode인 경우 나머지 노드 태우기
                if (currentEnd.isElementProperty()) {
                	// nextText reads the element's text and stops on its END_TAG; the loop's
                	// next() then moves past that end tag, so the END_TAG case never sees it.
                	String elementPropertyName = currentEnd.getName();
                	if(!CompactStringUtils.isEmpty(elementPropertyName)) {
                		String currentText = parser.nextText();

            			eventType = parser.getEventType();
            			if(eventType == XmlPullParser.TEXT) {
            				parser.next();
            				eventType = parser.getEventType();
            			}

        				if (eventType == XmlPullParser.END_TAG && parserName.equals(parser.getName())) { // check start and end pair
        					// The property name comes from the enclosing class node, and before
        					// any root object exists the bean is null, so nothing is set.
        					if (populateElementProperty(currentObject, currentStart, parserName, currentText)) {
        					}
        				}
        			}
        			break;
                } else {
                    // create instance for current node
                    currentNode = currentEnd;
                    // Needs a public no-arg constructor; a failure here propagates out of this
                    // method.
                    Object tempObject = currentNode.getCls().newInstance();
                    // The first class element becomes the root and creates the object stack, which
                    // is why END_TAG handling waits for STATE_STARTED.
                    if (rootObject == null) {
                        rootObject = tempObject;
                        instances = new ArrayList<Object>();
                        state = STATE_STARTED;
                    } else {
                        // add current object to parent
                        String currentName = currentNode.getName();
                        // Attached through the parent's property named by the node; a list-typed
                        // property receives it as a new item.
                        DataMapperUtils.setProperty(currentObject, currentName, tempObject);
                    }
                    
                    // initialize instance
                    if (currentObject != null && !currentObject.equals(tempObject)) {
                        instances.add(currentObject);
                    }
                    currentObject = tempObject;
                    
                    // mapping node navigation
                    XmlMappingNode previousStart = currentStart;
                    currentStart = currentNode;
                    // Records the enclosing node so the matching end tag can rewind; the link is
                    // set on each entry and cleared on exit.
                    currentNode.setParent(previousStart);

                    // check xml attributes
                    int attributeCount = parser.getAttributeCount();
                    // Start-tag attributes are mapped through the newly entered node onto the new
                    // object.
                    if(attributeCount > 0) {
                        for (int i = 0; i < attributeCount; i++) {
                        	String name = parser.getAttributeName(i);
                        	String value = parser.getAttributeValue(i);
                        	populateAttributeProperty(currentObject, currentStart, name, value);
                        } 
                    }
                }

                break;

            case XmlPullParser.END_TAG:
                parserName = parser.getName();
                if (state== STATE_STARTED){
	                // Only an end tag whose name matches the current class node closes it; any
	                // other end tag is treated as a leaf and its buffered text goes to the
	                // attribute-property mapping of currentStart.
	                if (currentStart.getDataName().equals(parserName)) {
	                    // class property 처리하기 전에 텍스트 내용이 있으면  클래스 속성명 맵핑으로  처리, 그렇지 않으면 attribute 처리
	                    String currentText = getCurrentStringValue();
	                    // Non-blank text inside a class element is stored unconverted in the
	                    // property named by getTextContentName.
	                    if (CompactStringUtils.isNotBlank(currentText)) {
	                    	String textContentPropertyName = currentStart.getTextContentName();
	                    	BeanUtils.setProperty(currentObject, textContentPropertyName, currentText);
	                    } else {
	                        // check attribute and invoke for each 1-depth property class
		                    int attributeCount = parser.getAttributeCount();
		                    if(attributeCount > 0) {
			                    for( int i = 0 ; i < attributeCount ; i++) {
			                    	String name = parser.getAttributeName(i);
			                    	String value = parser.getAttributeValue(i);
			                    	populateAttributeProperty(currentObject, currentStart, name, value);
			                    }
		                    }
	                    }
	                    
	                    // invoke previous object node from object instance stack
                        if (instances.size() > 0) {
                            // Pops the enclosing object so parsing continues on the parent.
                            int objIdx = instances.size() - 1;
                            currentObject = instances.get(objIdx);
                            instances.remove(objIdx);
                        } else {
                            currentObject = null;
                        }
                        
	                    // rewind currentStart
	                    currentEnd = currentStart;
	                    // Moves the cursor back to the parent and clears the link for the node's
	                    // next entry.
	                    currentStart = currentStart.getParent();
	                    currentEnd.setParent(null);
	                    
	                } else {
	                	// populate element(leaf) property
	                	populateAttributeProperty(currentObject, currentStart, parserName, getCurrentStringValue());
	                }
                }
                break;

            case XmlPullParser.TEXT:
                String text = parser.getText();

                // Appended rather than assigned because one text run can arrive as several TEXT
                // events.
                currentStringValue.append(text);

                break;

            default:
                break;
            }

            eventType = parser.next();

        }

        return rootObject;
    }

    /**
     * Returns false when currentStart maps no element property for this tag; the text goes through
     * the String overload of setProperty and is converted to the property's type.
     */
    private boolean populateElementProperty(Object currentObject, XmlMappingNode currentStart, String parserName, String text) {
    	
        String propName = currentStart.getElementPropertyName(parserName);
        if (CompactStringUtils.isBlank(propName)) {
            return false;
        }

        DataMapperUtils.setProperty(currentObject, propName, text);
        return true;
    }
    
    /**
     * Same lookup for XML attribute names and leaf end tags; the value is converted by the String
     * overload of setProperty.
     */
    private boolean populateAttributeProperty(Object currentObject, XmlMappingNode currentStart, String attribute, String value) {
        String propName = currentStart.getAttributePropertyName(attribute);
        if (CompactStringUtils.isBlank(propName)) {
            return false;
        }

        DataMapperUtils.setProperty(currentObject, propName, value);
        return true;
    }    


    private String getCurrentStringValue() {
        return currentStringValue.toString();
    }
}
