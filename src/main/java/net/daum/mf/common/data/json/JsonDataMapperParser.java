/*
 * Maps JSON text onto Java objects by walking JsonReader tokens against a tree of JsonMappingNode
 * entries. Each object or array whose name matches a sub node of the current node gets an instance
 * of that node's class, attached to the enclosing object under the node's property name. Scalar
 * values are copied to properties named by the current node. A stack of names tracks open
 * containers, and an object stack plus parent links on nodes let closing tokens step back out;
 * strict mode keys containers by the key that led to them, lenient mode by the whole open path.
 */
package net.daum.mf.common.data.json;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.Stack;

import net.daum.mf.common.data.json.impl.JsonReader;
import net.daum.mf.common.data.json.impl.JsonToken;
import net.daum.mf.common.data.xml.DataMapperUtils;
import net.daum.mf.common.io.CloseableUtils;
import net.daum.mf.common.lang.CompactStringUtils;
import net.daum.mf.common.net.WebClient;

public class JsonDataMapperParser {

    private JsonMappingNode rootNode;

    public JsonDataMapperParser(JsonMappingNode rootNode) {

        this.rootNode = rootNode;
    }

    /**
     * request a URL with get method and parse the response data to object of class defined in mapper. Note that UTF-8 is set as default response client encoding.
     * 
     * @param url the URL address.
     * @param encoding the character set of response data.
     * @return the result object of class instance.
     */

    public Object parseWithUrl(String url, String encoding) {

        // Strict parsing with no user agent set.
        return parseWithUrl(url, encoding, null, false);
    }

    /**
     * request a URL with get method and parse the response data to object of class defined in mapper. Note that UTF-8 is set as default response client encoding.
     * 
     * @param url the URL address.
     * @param encoding the character set of response data.
     * @param userAgent the user agent string
     * @return the result object of class instance.
     */

    public Object parseWithUrl(String url, String encoding, String userAgent, boolean lenient) {
        Object resultObject = null;
        // set default response encoding
        if (TextUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        InputStream inputStream = null;

        try {
            WebClient client = new WebClient();
            client.setUserAgent(userAgent);
            // A failed request leaves the result null. An unknown encoding name raises
            // UnsupportedEncodingException, an IOException, which is swallowed below like other
            // I/O errors.
            boolean requested = client.requestGet(url);
            if (requested) {
                inputStream = client.openContentStream();

                // Parse json format response data to object.
                resultObject = parseWithJsonReader(new InputStreamReader(inputStream, encoding), lenient);
            }

        } catch (IllegalStateException e) {

        } catch (IOException e) {

        } finally {
            // Runs on every path, so the response stream is closed even when parsing fails.
            CloseableUtils.closeQuietly(inputStream);
        }

        return resultObject;
    }

    /**
     * parse JSON to object with defined class of mapper.
     * <p>
     * json data formats supported:<br>
     * JSONObject: {} <br>
     * JSONArray:  [] <br>
     * String: "-" <br>
     * Boolean: true or false <br>
     * Number: 123456789.0 or (-123456789.0e-1) <br>
     * Null: null <br>
     * 
     * @param inputStream json text with java {@link Reader}.
     * @param lenient true if parser is lenient as JsonReader attributes.
     * @return object of class instance, or null on error.
     */

    @SuppressWarnings("unchecked")
    public Object parseWithJsonReader(Reader inputStream, boolean lenient) {
        Object resultObject = null;
        if (null == inputStream) {

            return resultObject;
        }

        JsonReader reader = null;

        try {
            // Create object for parsed data.
            reader = new JsonReader(inputStream);
            reader.setLenient(lenient);
            JsonToken token = reader.peek();
            // Name the root container is looked up under in strict mode; it changes as keys and
            // containers are met.
            String dataName = "NAME$ROOT";
            Stack<String> nameStatck = new Stack<String>();

            // init node pointers from mapper
            JsonMappingNode topNode = new JsonMappingNode(null, null, null);
            topNode.addSubNode(rootNode);
            JsonMappingNode currentMappingNode = topNode;

            Object currentObject = null;
            // Created along with the first mapped instance; until then there is no enclosing
            // object to return to.
            Stack<Object> objectStack = null;
            while (token != JsonToken.END_DOCUMENT) {

                if (token.equals(JsonToken.BEGIN_OBJECT) || token.equals(JsonToken.BEGIN_ARRAY)) {
                    if (token.equals(JsonToken.BEGIN_OBJECT)) {
                        reader.beginObject();
                        // Lenient names are the concatenated open path: in {"a":{…}} the root is
                        // looked up as "{" and the inner object as "{a{", so mapper data names
                        // must be written as such paths.
                        if (lenient) {
                            nameStatck.push("{");
                            dataName = buildStackName(nameStatck);
                        } else {
                            // Strict mode pushes the key that led here (or NAME$ROOT); END_OBJECT
                            // pops it to decide whether this object was the mapped one.
                            nameStatck.push(dataName);
                        }
                    } else if (token.equals(JsonToken.BEGIN_ARRAY)) {
                        reader.beginArray();

                        if (lenient) {
                            nameStatck.push("[");
                            dataName = buildStackName(nameStatck);
                        } else if (!dataName.equals("NAME$ROOT")) {
                            // in strict mode only an array at the root is mapped
                            token = reader.peek();
                            continue;
                        }

                    }

                    JsonMappingNode newMappingNode = currentMappingNode.getSubNodeWithDataName(dataName);
                    // An unmapped container creates nothing; its scalar fields still go to the
                    // current object through the current node's key lookup.
                    if (newMappingNode == null) {

                        token = reader.peek();
                        continue;
                    }

                    // build sub class instance
                    Object newObject = newMappingNode.getCls().newInstance();
                    // The first mapped instance becomes the result; later ones are stored on the
                    // current object under the node's property name.
                    if (resultObject == null) {

                        resultObject = newObject;
                        objectStack = new Stack<Object>();

                    } else {

                        String propertyName = newMappingNode.getName();
                        DataMapperUtils.setProperty(currentObject, propertyName, newObject);
                    }

                    // A list switches dataName to NAME$ARRAY, so containers inside it are looked
                    // up under that name. A list met while dataName is already NAME$ARRAY is
                    // rejected, and the whole parse returns null.
                    if (newObject instanceof AbstractList) {

                        if (dataName.equals("NAME$ARRAY")) {

                            CloseableUtils.closeQuietly(reader);
                            throw new UnsupportedEncodingException("an array cannot contain array.");

                        } else {

                            nameStatck.push(dataName);
                            dataName = "NAME$ARRAY";
                        }

                    }

                    // The enclosing object is saved so END_OBJECT can restore it; the parent link
                    // set below does the same for the mapping tree.
                    if ((currentObject != null) && (!currentObject.equals(newObject))) {

                        objectStack.push(currentObject);
                    }

                    // get in the new object
                    currentObject = newObject;
                    newMappingNode.setParent(currentMappingNode);
                    currentMappingNode = newMappingNode;

                } else if (token.equals(JsonToken.END_OBJECT)) {
                    reader.endObject();

                    // An END_OBJECT with no open name is consumed without changing any state.
                    if (nameStatck.isEmpty()) {

                        token = reader.peek();
                        continue;
                    }

                    String subNodeName;
                    if (lenient) {

                        subNodeName = buildStackName(nameStatck);
                        nameStatck.pop();

                    } else {

                        subNodeName = nameStatck.pop();
                    }

                    // Only when the closing name equals the current node's data name was this
                    // object the mapped one, and then the parser steps back to the saved object
                    // and the parent node. In strict {"user":{"id":"7"}}, closing the inner object
                    // pops "user", which matches the "user" node, so later fields go to the root
                    // object again.
                    if ((subNodeName != null) && (subNodeName.length() > 0) && (currentMappingNode != null)) {
                        String nameString = currentMappingNode.getDataName();
                        if (nameString != null && nameString.equals(subNodeName)) {

                            if (!objectStack.isEmpty()) {
                                currentObject = objectStack.pop();
                            } else {
                                currentObject = null;
                            }
                            JsonMappingNode prevCurrentEnd = currentMappingNode;
                            currentMappingNode = currentMappingNode.getParent();
                            prevCurrentEnd.setParent(null);

                        }
                        dataName = subNodeName;
                    }
                    // After a container closes, drop the key that introduced it, so the next key
                    // builds on the parent's path.
                    if (lenient) {

                        removePreviouseStackNameIfNeeded(nameStatck);
                    }

                } else if (token.equals(JsonToken.END_ARRAY)) {
                    reader.endArray();

                    // Strict mode keeps no name for arrays, so only lenient mode pops here.
                    if (lenient) {

                        nameStatck.pop();
                        removePreviouseStackNameIfNeeded(nameStatck);
                    }

                } else if (token.equals(JsonToken.NAME)) {

                    String jsonName = reader.nextName();

                    token = reader.peek();

                    // Scalar values are written at once, as the String text that nextCharacters
                    // returns.
                    if (token.equals(JsonToken.BOOLEAN) || token.equals(JsonToken.NUMBER) || token.equals(JsonToken.STRING)) {

                        String jsonValue = reader.nextCharacters();

                        if (jsonValue != null) {

                            populateElementProperty(currentObject, currentMappingNode, jsonName, jsonValue);
                        }

                    } else {

                        // Containers and null: keep the key as the name for the value that
                        // follows. The bottom peek is skipped because token already holds that
                        // value's token.
                        dataName = jsonName;
                        if (lenient) {

                            nameStatck.push(dataName);
                        }

                        continue;
                    }

                } else if (token.equals(JsonToken.NULL)) {

                    // A null is consumed and leaves the target property untouched.
                    reader.nextNull();

                } else if (token.equals(JsonToken.BOOLEAN) || token.equals(JsonToken.NUMBER) || token.equals(JsonToken.STRING)) {

                    // Bare values, such as array elements, use the current dataName as their key.
                    String stringValue = reader.nextCharacters();
                    if (stringValue != null) {

                        populateElementProperty(currentObject, currentMappingNode, dataName, stringValue);
                    }

                }

                token = reader.peek();
            }

        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IllegalStateException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } finally {

            CloseableUtils.closeQuietly(reader);
        }

        return resultObject;
    }

    /**
     * Concatenates the stack from bottom to top, e.g. ["{", "a", "{"] gives "{a{"; an empty stack
     * gives null.
     */
    private String buildStackName(Stack<String> nameStatck) {
        String stackName = null;
        if (nameStatck.isEmpty()) {

        } else {
            Iterator<String> iterator = nameStatck.iterator();
            StringBuilder builder = new StringBuilder(nameStatck.size() * 16);
            while (iterator.hasNext()) {
                builder.append(iterator.next());
            }
            stackName = builder.toString();
        }
        return stackName;
    }

    /**
     * Pops the top only when it is a key rather than a bracket, since a key is pushed just for the
     * value that follows it.
     */
    private void removePreviouseStackNameIfNeeded(Stack<String> nameStatck) {
        if (!nameStatck.isEmpty()) {
            String name = nameStatck.lastElement();
            if (!(name.equals("[") || name.equals("{"))) {
                nameStatck.pop();
            }
        }

    }

    /**
     * Returns false and writes nothing when the node has no property for this key.
     */
    private boolean populateElementProperty(Object currentInstance, JsonMappingNode currentMappingNode, String jsonName, String value) {

        String propertyName = currentMappingNode.getValuePropertyName(jsonName);

        if (CompactStringUtils.isBlank(propertyName)) {

            return false;
        }

        DataMapperUtils.setProperty(currentInstance, propertyName, value);

        return true;
    }
}
