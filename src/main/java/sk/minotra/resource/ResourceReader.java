package sk.minotra.resource;

import javax.microedition.midlet.MIDlet;

/**
 * Reads key-value string pairs from a resource file on demand.
 * The file holds an int count followed by UTF key and value pairs.
 */
public final class ResourceReader {

    private String resourcePath;
    
    private MIDlet midlet; 
    
    private java.io.InputStream is = null;
    private java.io.DataInputStream dis = null;
    
  /**
   * Creates the reader.
   * 
   * @param midlet MIDlet whose class is used to load the resource
   * @param resourcePath The path to the resource file.
   */
    public ResourceReader(MIDlet midlet, String resourcePath) 
    {
        this.resourcePath = resourcePath;
        this.midlet = midlet;
    }


  /**
   * Finds a single value of a key.
   */
  public final synchronized String getText(String key) 
{
    is = null;
    dis = null;
    String result = null;
    try {
        is = midlet.getClass().getResourceAsStream(resourcePath);
        dis = new java.io.DataInputStream(is);
        // The stream holds a big-endian int count, then that many key and value pairs, each read
        // with readUTF. Keys are compared in file order and the first match wins.
        int count = dis.readInt();
        
        for (int i=0; i<count; i++) {     
            String rKey = dis.readUTF();
            String value = dis.readUTF();
            // Only the matching value is trimmed. The file is reopened and scanned from the start
            // on every call.
            if (rKey.equals(key)) {
                result = value.trim();
                break;
            }
        }
    }
    catch(Throwable je) { result = null; }
    finally {
        if (is!=null) try { is.close(); } catch (Exception ex) {}
    }    
    return result;
}

  /**
   * Returns the path to the resource file.
   */
  public final String getResourcePath() {
      return resourcePath;
  }
}
