package net.daum.mf.common.data.xml;

import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 스트링을 XMLPullParser의 노드상태에 따라 각 이벤튼 노드별로 해당 되는 객체에 속성을 채워 넣어주도록 하는것.
 * 호출부분에서 XMLPullParser로부터 얻어진 스트링을 매핑 구조에 따라 객체를 만든 다음 해당되는 객테에 속성을 채워넣게 구현.
 * 객체와 필드간의 매핑은 클라이언트 프로젝트에서 구현함.
 * 호출부분에서는 클라이언트 프로젝트에서 객체를 만들어서 담아둔 데이터를 스트링 형태로 만들어 줌.
 * 
 * 객체의 구조가 트리형태인 경우에 부모와 트리 형태인 경우 단방향에 대해서만 고려되어 있음. 
 * 
 */
public class XmlDataMapper {

    ////////////////////////////////////////////////////////////////////////
    // Members
    
    private XmlMappingNode rootNode;
    
    ////////////////////////////////////////////////////////////////////////
    // Constructor
    
    public XmlDataMapper() {
        setMappingNode(null);
    }
    
    public XmlDataMapper(final XmlMappingNode mappingNode) {
        setMappingNode(mappingNode);
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Initializations
    
    public final void setMappingNode(final XmlMappingNode mappingNode) {
        rootNode = mappingNode;
    }
    
    ////////////////////////////////////////////////////////////////////////
    // Functions
    
    public Object parseWithUrl(final String url) {
    	
    	// A new parser per call, since the parser keeps a text buffer across events. A null
    	// encoding means UTF-8.
    	XmlDataMapperParser parser =  new XmlDataMapperParser(rootNode);
    	
        return parser.parseWithUrl(url, null);
    }
    
    public Object parseWithUrl(final String url, final String encoding) {
        XmlDataMapperParser parser =  new XmlDataMapperParser(rootNode);
        return parser.parseWithUrl(url, encoding); 
    }
    
    public Object parseWithUrl(final String url, final String encoding, final String userAgent) {
        XmlDataMapperParser parser =  new XmlDataMapperParser(rootNode);
        return parser.parseWithUrl(url, encoding, userAgent); 
    }

    /**
     * Returns null when parsing throws or no mapped root element is found.
     */
    public Object parseString(final String data) {
        Object rootObject = null;
        XmlPullParser pullParser = Xml.newPullParser();
        
        XmlDataMapperParser parser =  new XmlDataMapperParser(rootNode);
        
        try {
            pullParser.setInput(new StringReader(data));
            rootObject = parser.parseWithPullParser(pullParser);
        } catch (Exception e) {
            // nothing to do.
        }
        
        return rootObject;
    }
    
    
    public String serialize(Object rootObject){
        XmlDataMapperSerializer serializer =  new XmlDataMapperSerializer(rootNode);
        String xml = serializer.serialize(rootObject);
        return xml;
    }
    
    
    /**
     * 객체를 파일로 시리얼라이즈한다. 도중에 예외가 발생해도 기존 파일이 보존된다(원자성을 가진다).
     */
    public boolean serializeToFileAtomically(Object rootObject, File file) {
    	// Writes to a temp file and renames it onto the target, so the target changes only after
    	// the full content is written and closed. Returns true only when the rename succeeds.
    	boolean result = false;

    	// An existing target must be writable; otherwise nothing is written and false is returned.
    	if (!file.exists() || (file.exists() && file.canWrite())) {
    		File tmpFile;
    		boolean inProgress = true;
    		try {
    			// The temp file goes in the target's directory so the rename stays on one file
    			// system. A target without a parent directory gets its temp file in the default
    			// temp directory.
    			tmpFile = File.createTempFile("daum_", ".tmp", file.getParentFile());
    		} catch (IOException ignored) {
    			return result;
    		}
    		FileOutputStream fos = null;

    		try {
    			fos = new FileOutputStream(tmpFile);
    			// getBytes uses the platform default charset.
    			fos.write(serialize(rootObject).getBytes());
    		} catch (FileNotFoundException ignored) {
    			inProgress = false;
    		} catch (IOException ignored) {
    			inProgress = false;
    		} finally {
    			try {
    				if (fos != null) {
    					fos.close();
    				}
    			} catch (IOException ignored) {
    				inProgress = false;
    			}
    		}

    		if (inProgress) {
    			boolean success = tmpFile.renameTo(file);
    			if (!success) {
    				// A failed rename removes the temp file and leaves the target as it was.
    				tmpFile.delete();
    			} else {
    				result = true;
    			}
    		}
    	}

    	return result;
    }    
    
}
