package net.daum.mf.common.data.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.daum.mf.common.data.mapping.MappingNode;

import org.xmlpull.v1.XmlPullParser;

/**
 * Mapping tree node for JSON data. Sub nodes are kept both in insertion order and by data name.
 * Attribute nodes hold alternative copies of this node, picked by an attribute value in
 * getNodeWithAttributes.
 */
@SuppressWarnings("deprecation")
public class JsonMappingNode extends MappingNode {

	/** 노드가 CUSTOM 노드일 경우 */
	public static final int NODE_TYPE_CUSTOM = 1;
	
	/** 노드가 VALUE 노드일 경우 */
	public static final int NODE_TYPE_VALUE = 3;
	
	/** 노드가 ATTRIBUTE 노드일 경우 */
	@Deprecated
	public static final int NODE_TYPE_ATTRIBUTE = 2;
	
	/** 노드가 ELEMENT 속성을 갖고 있는 노드일 경우 */
	@Deprecated
	public static final int NODE_TYPE_ELEMENT = 3;
	
	/**
	 * NODE_TYPE_CUSTOM for class nodes, NODE_TYPE_VALUE for value nodes. setAttributeNode carries
	 * over only these two kinds.
	 */
	protected int type;
	
	/**
	 * Set by addSubNode. setAttributeNode reads it, so an attribute node gets whatever parent this
	 * node has at that moment.
	 */
	protected JsonMappingNode parent;
	
	/** 하위 노드들 */
	protected List<JsonMappingNode> subNodes;

	/** 하위 이름-노드 */
    protected Map<String, JsonMappingNode> subNodeMap;

    /**
     * Filled by setAttributeNode. Every sub node added later is also added to each of these.
     */
    protected List<JsonObjectNode> attributeNodes;     
	
    public JsonMappingNode(String name, String dataName, Class<?> cls) {
    	super(name, dataName, cls);
        type = NODE_TYPE_CUSTOM;
    }

    /**
     * Value nodes carry no class.
     */
    public JsonMappingNode(String name, String dataName, int type) {
    	super(name, dataName, null);
    	this.type = type;
    }

    public List<JsonMappingNode> getSubNodes(){
    	return this.subNodes;
    }
    
    public Map<String, JsonMappingNode> getSubNodeMap(){
    	return this.subNodeMap;
    }

    JsonMappingNode getParent(){
    	return this.parent;
    }
    
    void setParent(JsonMappingNode parent){
    	this.parent = parent;
    }    
    
	
	/**
	 * 자식 노드 존재여부
	 *
	 * @return boolean
	 */
	public boolean hasSubNode()
	{
		// False both before the first addSubNode and when the list is empty.
		return (this.subNodes != null && !this.subNodes.isEmpty());
	}
	
	/**
	 * 자식 노드 추가.
	 * @param node 자식 노드
	 * @return JsonMappingNode
	 */
	public JsonMappingNode addSubNode(JsonMappingNode node)
	{
		initSubNodeMapIfNeeded();
		
		node.setParent(this);
		
        this.subNodes.add(node);
        
        if(subNodeMap.get(node.getDataName())!=null){
        }
        
        // A duplicate data name replaces the map entry, but the list keeps both nodes, so
        // iteration and lookup can disagree.
        this.subNodeMap.put(node.getDataName(), node);
        
        if(this.attributeNodes!=null){
            for(JsonObjectNode attributeNode : this.attributeNodes){
            	JsonMappingNode attrNode = attributeNode.getObjectNode();
            	// Keeps the attribute variants in step with this node. Their object nodes must
            	// already have a sub node list and map, because these are used as is.
            	attrNode.getSubNodes().add(node);
            	attrNode.getSubNodeMap().put(node.getDataName(), node);
            }                    	
        }
        
		return this;
	}
	
	private void initSubNodeMapIfNeeded(){
		if (subNodes == null)
			subNodes = new ArrayList<JsonMappingNode>();
		if (subNodeMap == null)
			subNodeMap = new HashMap<String, JsonMappingNode>();
	}	
	
	/**
	 * data name을 통해 자식노드 검색.
	 * @param dataName 키 이름
	 * @return JsonMappingNode
	 */
	public JsonMappingNode getSubNodeWithDataName(String dataName)
	{
	    // Null when nothing has been added yet or the name is not mapped.
	    return (subNodeMap == null) ? null : subNodeMap.get(dataName);
	}		
	
	public Iterator<JsonMappingNode> getSubNodeIterator()
	{
	    // Throws NullPointerException before the first addSubNode; check hasSubNode first.
	    return this.subNodes.iterator();
	}
	
	/**
	 * Root node인지 확인
	 *
	 * @return boolean
	 */
	public boolean isRoot()
	{
	    // The root is recognized by its name alone.
	    return "NAME$ROOT".equals(name);
	}	
	

	/**
	 * 노드에 속성노드 기능 추가.
	 * 
	 * @param node 노드
	 * @return JsonMappingNode 속성노드 정보가 추가된 노드
	 */
	public JsonMappingNode setAttributeNode(JsonMappingNode node){
		
        if(this.attributeNodes == null){
        	this.attributeNodes = new ArrayList<JsonObjectNode>();        	
        }
		        
        JsonObjectNode attributeObject = new JsonObjectNode();
        // The original data name and name are read before the node is renamed below; null becomes
        // an empty string. They are later used as attribute name and expected value. For example,
        // data name "type" and name "photo" select this variant for tags with type="photo".
        String nodeDataName = node.getDataName();        
        attributeObject.setObjectName(nodeDataName==null? "":nodeDataName);
        String nodeName = node.getName();
        attributeObject.setObjectValue(nodeName==null? "":nodeName);
                    
        // 속성노드와 원래 노드가 같은 부모를 갖게되며...      
        node.setParent(this.getParent());
        
        // 속성노드명과 데이터명의 교체가 일어난다.
        node.setName(this.name);
        node.setDataName(this.dataName);
        
        // 속성노드에 원래노드의 서브노드 정보를 추가하며,
        // 값 타입인 서브노드는 값 형태로 추가된다.
        for(JsonMappingNode temp : this.getSubNodes()){
        	
        	// This node must already have sub nodes. Custom sub nodes are shared, and addSubNode
        	// re-parents them to node. Value sub nodes are re-created as new value nodes. Other
        	// types are dropped.
        	switch(temp.type){
        	case JsonMappingNode.NODE_TYPE_CUSTOM :
        		node.addSubNode(temp);
        		break;
        	case JsonMappingNode.NODE_TYPE_VALUE :
        		node.setNodeValue(temp.getName(), temp.getDataName());
        		break;
        	}
        }
        
        // 부모 속성노드를 오브젝트 트리에 붙인다.       
        attributeObject.setAttrNode(node);
        
        // List order decides priority when several variants match.
        this.attributeNodes.add(attributeObject);
		
		return this;
	}
	
	/**
	 * XML 태그에 설정되어 있는 속성값으로 내부에 어떤 태그가 대응되야 하는지.
	 * 
	 * @param parser XMLPullParser
	 * @return JsonMappingNode
	 */
	JsonMappingNode getNodeWithAttributes(XmlPullParser parser){
    	// The first entry whose value matches wins. A missing attribute gives null and never
    	// matches. With no match this node itself is returned.
    	if(this.attributeNodes != null){    		
    		String targetAttrName;
    		for(JsonObjectNode attributeObject : this.attributeNodes){
    			String attrName = attributeObject.getObjectName();
    			String attrValue = attributeObject.getObjectValue();
    			JsonMappingNode objectNode = attributeObject.getObjectNode();
    			targetAttrName = parser.getAttributeValue(null, attrName);
    			if(attrValue.equals(targetAttrName)){
    				return objectNode;
    			}
    		}
    	}
    	return this;
	}
	
	/**
	 * <p/>
	 * 해당 노드를 파싱해야 하는 시점에 ElementProperty 노드인지 여부를
	 * 판단한다.
	 * 
	 * 예를 들어, parser의 포지션이 &lt;h1&gt;의 tagOpenEvent로 있을때
	 * 해당 노드의 type이 ElementProperty 타입인지 체크해야 하는 시점에 
	 * 이를 확인하기 위함이다.
	 * 
	 * @return boolean true or false
	 */
	@Deprecated
	public boolean isElementProperty() {
		// NODE_TYPE_ELEMENT and NODE_TYPE_VALUE are both 3, so this is also true for value nodes.
		return (type == NODE_TYPE_ELEMENT);
	}
	
	@Deprecated	
	public String getElementPropertyName(final String elementName) {
		JsonMappingNode node = this.getSubNodeWithDataName(elementName);
		
		return (node!=null && node.isElementProperty()) ? node.getName() : null;
	}	
	
	/**
	 * <p/>
	 * 해당 노드를 파싱해야 하는 시점에 ValueProperty 노드인지 여부를
	 * 판단한다.
	 * 
	 * @return boolean true or false
	 */
	public boolean isValueProperty() {
		return (type == NODE_TYPE_VALUE);
	}

	/**
	 * <p/>
	 * 주어진 이름의 하위 노드가 ValueProperty 노드로
	 * 등록되어 있는지 검사하기 위함.
	 * 
	 * @param valueName ValueProperty name
	 * @return String property name for the value property
	 */
	public String getValuePropertyName(final String valueName) {
		JsonMappingNode node = this.getSubNodeWithDataName(valueName);
		
		// Null when the name is not mapped or maps to a node that is not a value node.
		return (node!=null && node.isValueProperty()) ? node.getName() : null;
	}

	/**
	 * 노드 추가 - 값 형태로 변환.
	 * 
	 * @param propertyName 이름
	 * @param valueName 값 이름
	 * @return JsonMappingNode
	 */	
	public JsonMappingNode setNodeValue(String propertyName, String valueName) {

		JsonMappingNode node = new JsonMappingNode(propertyName, valueName, NODE_TYPE_VALUE);
		
		this.addSubNode(node);
		
        return this;
    }
	
	/**
	 * 노드이름, 클래스, 키, 타입 확인. (디버그용)
	 * @param depth 각 줄 앞에 붙일 들여쓰기
	 * @return String
	 */
	public String toString(String depth)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(depth).append("Class Member:").append(getName()).append("\n");
        sb.append(depth).append("Class:").append(getCls()).append("\n");
        sb.append(depth).append("Key Name:").append(getDataName()).append("\n");
        sb.append(depth).append("Type:").append(type).append("\n");
        return sb.toString();
    }



}
