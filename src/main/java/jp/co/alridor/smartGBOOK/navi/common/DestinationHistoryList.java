/*
 * Keeps the app's destination history as a list of items, held newest first, which is loaded from
 * and saved to a JSON file at a set path and kept in step with a remote service through XML
 * requests sent by SmartGbookDelegate. The list lives in mHistoryItem. The background tasks change
 * it only through runnables posted to the handler of the thread that created the singleton, while
 * every network request runs on a dedicated HandlerThread. Upload, update and removeAll first ask
 * the creating thread for a snapshot and wait on the instance's monitor until it arrives. They
 * then make a blocking request and post the list change and a file write back. Every change to the
 * list ends in itemCheck, which re-sorts by date, drops neighbouring duplicates and trims to the
 * size limit.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_History_FilePath;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton obtained through getInstance. Call setPath and setContext before read, write or any
 * network task, because the file calls use mPath and the delegate calls use mContext.
 */
public class DestinationHistoryList {
    private final String LOG_TAG = "DestinationHistory";

    /**
     * Orders items by place, then name, then history_id, and is used to find duplicates. It
     * returns 0 only when name and history_id match and the two points are either within 1 metre
     * or less than one whole degree apart in both latitude and longitude.
     */
    class HistItemComparator implements Comparator<DestinationHistoryItem> {
        @Override
        public int compare(DestinationHistoryItem left, DestinationHistoryItem right) {
            Location leftLocation = new Location("");
            Location rightLocation = new Location("");

            leftLocation.setLatitude(left.location.latitude);
            leftLocation.setLongitude(left.location.longitude);
            rightLocation.setLatitude(right.location.latitude);
            rightLocation.setLongitude(right.location.longitude);
            // Only points more than 1 metre apart are ordered by position; closer points count as
            // the same place and go straight to the name comparison.
            if(leftLocation.distanceTo(rightLocation) > 1) {
                // The cast to int truncates toward zero, so only a gap of a whole degree or more
                // decides here. For latitudes 35.9 and 35.2 the cast gives 0 and longitude is
                // tried next; if that also gives 0, the name decides.
                if((int)(left.location.latitude - right.location.latitude) != 0) {
                    return (int)(left.location.latitude - right.location.latitude);
                }
                if((int)(left.location.longitude - right.location.longitude) != 0) {
                    return (int)(left.location.longitude - right.location.longitude);
                }
            }
            if(left.name.compareTo(right.name) != 0) {
                return left.name.compareTo(right.name);
            }
            // Local items default to an empty history_id, so two such items with the same name at
            // the same place compare as equal.
            return left.history_id.compareTo(right.history_id);
        }
    }

    /**
     * A point in decimal degrees, the form held in items, in the JSON file and in the upload XML.
     */
    public static class WGS84Lonlat {
        public double longitude;
        public double latitude;

        public WGS84Lonlat() {
        }
        public WGS84Lonlat(double lon, double lat) {
            longitude = lon;
            latitude = lat;
        }

        /**
         * Converts to the engine's integer form through CommonLib, passing a Location built from
         * this point; the two long results are narrowed to int.
         */
        public NaviEngineLonlat naviEngineLonlat() {
            NaviEngineLonlat lonlat = new NaviEngineLonlat();
            Location location = new Location("");
            location.setLongitude(this.longitude);
            location.setLatitude(this.latitude);
            JNITwoLong intentLonLat = CommonLib.GetIntentLongitudeForRoute(location);
            lonlat.latitude = (int) intentLonLat.getM_lLong();
            lonlat.longitude = (int) intentLonLat.getM_lLat();
            return lonlat;
        }
    }

    /**
     * A point in the navigation engine's integer coordinate form, as read from the engine's stored
     * POI records in convertOldFormat.
     */
    public static class NaviEngineLonlat {
        public int longitude;
        public int latitude;

        public NaviEngineLonlat() {
        }
        public NaviEngineLonlat(int lon, int lat) {
            longitude = lon;
            latitude = lat;
        }

        /**
         * Converts back to degrees through CommonLib.ConvertDBCoordinateSystemToWGS, which is
         * given longitude first in the JNITwoLong.
         */
        public WGS84Lonlat wgs84Lonlat() {
            WGS84Lonlat lonlat = new WGS84Lonlat();
            Location location = CommonLib.ConvertDBCoordinateSystemToWGS(new JNITwoLong(longitude, latitude));
            lonlat.longitude = location.getLongitude();
            lonlat.latitude = location.getLatitude();
            return lonlat;
        }
    }

    /**
     * One destination entry. uploaded marks items already sent, and history_id is the only key
     * removeSync sends, so an item without one is never part of a remote delete.
     */
    public static class DestinationHistoryItem {
        public WGS84Lonlat location;
        public String name;
        public String address;
        public Date datetime;
        public String history_id;
        public boolean uploaded;

        /**
         * Defaults are origin coordinates, empty strings, the current time and not uploaded;
         * fromJsonObject and the XML parsing overwrite them field by field.
         */
        public DestinationHistoryItem() {
            location = new WGS84Lonlat();
            name = "";
            address = "";
            datetime = new Date();
            history_id = "";
            uploaded = false;
        }

        /**
         * Throws JSONException when name, longitude, latitude or date is missing; read() catches
         * it for each entry and skips that entry.
         */
        public DestinationHistoryItem(JSONObject object) throws JSONException {
            this();
            fromJsonObject(object);
        }

        void setDateTimeString(String dt) {
            try {
                // The formatter is shared by all items and static, so its time zone is set to UTC
                // before each parse; it is not safe to use from two threads at once, so every use
                // holds its lock.
                synchronized (rfc3339DateFormatter) {
                    rfc3339DateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    datetime = rfc3339DateFormatter.parse(dt);
                }
            } catch (ParseException e) {
                // An unparseable date becomes the epoch, so in itemCheck's newest-first order the
                // item sorts after every item with a later date.
                datetime = new Date(0);
            }
        }

        /**
         * Formats in whatever time zone the shared formatter holds at that moment;
         * setDateTimeString and uploadSync both set it to UTC. The lock stops a parse on another
         * thread from changing the formatter mid-format.
         */
        String dateTimeString() {
            synchronized (rfc3339DateFormatter) {
                return rfc3339DateFormatter.format(this.datetime);
            }
        }

        /**
         * Writes the keys that fromJsonObject reads back. The date keeps only whole seconds,
         * because the pattern has no milliseconds.
         */
        JSONObject toJsonObject() throws JSONException {
            JSONObject object = new JSONObject();
            object.put("name", this.name);
            object.put("address", this.address);
            object.put("longitude", this.location.longitude);
            object.put("latitude", this.location.latitude);
            object.put("history_id", this.history_id);
            object.put("uploaded", this.uploaded);
            object.put("date", this.dateTimeString());
            return object;
        }

        /**
         * name, longitude, latitude and date are required and throw when absent. address,
         * history_id and uploaded fall back to defaults, so files without those keys still load.
         */
        void fromJsonObject(JSONObject json) throws JSONException {
            this.name = json.getString("name");
            try { this.address = json.getString("address"); }
            catch( JSONException e) { this.address = ""; }
            this.location.longitude = json.getDouble("longitude");
            this.location.latitude = json.getDouble("latitude");
            this.setDateTimeString(json.getString("date"));
            try { this.history_id = json.getString("history_id"); }
            catch( JSONException e) { this.history_id = ""; }
            try { this.uploaded = json.getBoolean("uploaded"); }
            catch( JSONException e) { this.uploaded = false; }
        }
    }

    /**
     * The quoted T and Z are literal text, not zone fields, so the zone comes only from
     * setTimeZone. The formatter is shared by every item and by uploadSync, and each use holds its
     * monitor.
     */
    static SimpleDateFormat rfc3339DateFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);

    static DestinationHistoryList instance = null;
    private Context mContext;
    private String mPath;
    /**
     * The notify methods iterate this list on the creating thread.
     */
    List<DestinationHistoryListListener> mListeners = new ArrayList<DestinationHistoryListListener>();
    /**
     * Newest first after every itemCheck; the background tasks read it only through snapshots
     * taken on the creating thread.
     */
    List<DestinationHistoryItem> mHistoryItem = new LinkedList<DestinationHistoryItem>();
    /**
     * Runs every network request; priority 10 is Android's background thread priority. Tasks are
     * posted with this instance as token, so a new task can cancel the queued ones.
     */
    private HandlerThread mHandlerThread = new HandlerThread("DestinationHistoryUploadThread", 10);
    private Handler mainThreadHandler;
    private Handler mDestinationHistoryUploadThreadHandler;
    /**
     * Upper bound enforced by itemCheck, which drops the oldest items beyond it.
     */
    private int mMaxSize = 100;
    /**
     * Set by update(true) on the creating thread when the newest item after the refresh is later
     * than the newest one before it.
     */
    private boolean mUpdated = false;

    DestinationHistoryList() {
        mHandlerThread.start();
        // Binds to the Looper of the thread that first calls getInstance, so that call must come
        // from a thread with a Looper. Every list change and listener callback posted here runs on
        // that thread.
        mainThreadHandler = new Handler();
        // Tasks posted here run one at a time, in the order they were posted.
        mDestinationHistoryUploadThreadHandler = new Handler(mHandlerThread.getLooper());
    }

    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        // Applies at once: a lower limit trims the oldest entries in memory, while the file
        // changes only at the next write.
        itemCheck();
    }

    public void setUpdated(boolean updated) {
        this.mUpdated = updated;
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    public void addListener(DestinationHistoryListListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(DestinationHistoryListListener listener) {
        mListeners.remove(listener);
    }

    public interface DestinationHistoryListListener {
        void historyUpdatedEnd();
        void historyUpdated();
        void historyRemoveResult(boolean result);
    }

    private void notifyHistoryUpdatedEnd() {
        // Posting keeps the callbacks on the creating thread and after any list changes the same
        // task posted earlier.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for(DestinationHistoryListListener listener: mListeners) {
                    listener.historyUpdatedEnd();
                }

            }
        });
    }

    private void notifyHistoryRemoveResult(final boolean result) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                for(DestinationHistoryListListener listener: mListeners) {
                    listener.historyRemoveResult(result);
                }

            }
        });
    }

    /**
     * Creates the instance under the class lock; the first call also starts the upload thread.
     */
    public static DestinationHistoryList getInstance() {
        if (instance == null) {
            synchronized (DestinationHistoryList.class) {
                if (instance == null) {
                    instance = new DestinationHistoryList();
                }
            }
        }
        return instance;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces the in-memory list with the file's contents. The list is cleared first, so a
     * missing or unreadable file leaves it empty. An entry that fails to parse is skipped while
     * the rest load, and itemCheck then sorts, de-duplicates and trims what was read.
     */
    public void read() {
        mHistoryItem.clear();

        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(mPath), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without their breaks, which JSON tolerates because line breaks can
            // only be whitespace between tokens.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            String string = builder.toString();
            JSONObject json = new JSONObject(string);
            JSONArray items = json.getJSONArray("histories");

            for (int i=0; i<items.length(); i++) {
                try {
                    JSONObject jso = items.getJSONObject(i);
                    mHistoryItem.add(new DestinationHistoryItem(jso));
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        itemCheck();
    }

    /**
     * Serialises the whole list in its current order as a "histories" array and overwrites the
     * file; an item that fails to serialise is left out.
     */
    public void write() {
        JSONArray jsonItems = new JSONArray();
        for(DestinationHistoryItem item: mHistoryItem){
            try {
                jsonItems.put(item.toJsonObject());
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("histories", jsonItems);
            String jsonString = json.toString();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mPath), "UTF-8"));
            writer.write(jsonString);
            writer.flush();
            writer.close();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Escapes text placed into the request XML
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // & is replaced first so that the entities added by the later replacements are not escaped
        // again: "<" becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Blocking; runs on the upload thread. Sends the whole list as one registration request.
     * Returns true for an empty list without sending anything, and true or false for a request
     * according to its result code. On success a posted runnable marks the items uploaded and
     * rewrites the file, so the local change lands after this method has returned.
     */
    public boolean uploadSync(final List<DestinationHistoryItem> list) {
        if(list.size() == 0) {
            return true;
        }

        String xml= "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SPML>" +
                "<RECORDNUM>"+ list.size() +"</RECORDNUM>";
        // Sets UTC under the lock so that every REGISTDATE below is formatted in UTC.
        synchronized (rfc3339DateFormatter) {
            rfc3339DateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        for(DestinationHistoryItem item: list) {
            xml += "<RECORD>" +
                    "<LAT>"+ item.location.latitude +"</LAT>" +
                    "<LON>"+ item.location.longitude +"</LON>" +
                    "<NAME>"+ escapeXml(item.name) +"</NAME>" +
                    "<ADDRESS>"+ escapeXml(item.address) +"</ADDRESS>" +
                    "<REGISTDATE>"+ item.dateTimeString() +"</REGISTDATE>" +
                    "</RECORD>";
        }
        xml += "</SPML>";

        Log.d(LOG_TAG, "reqRegistDestinationHistoryFromNavi : " + xml);
        StringBuilder resultMessage = new StringBuilder();
        String result = SmartGbookDelegate.reqRegistDestinationHistoryFromNavi(mContext, xml, resultMessage);
        Log.d(LOG_TAG, "reqRegistDestinationHistoryFromNavi Result error=" +result+ " : " +resultMessage.toString());
        // These two result strings are the only ones treated as success, here and in removeSync
        // and updateSync.
        if("011300010000".equals(result) || "011300010001".equals(result)) {
            mainThreadHandler.post(new Runnable() { @Override public void run() {
                for(DestinationHistoryItem da: list) {
                    da.uploaded = true;
                    // The items come from a snapshot that shares objects with mHistoryItem, so
                    // setting uploaded changes the stored entries. put adds them at the front
                    // again, and itemCheck re-sorts by date and drops copies that end up next to
                    // each other.
                    DestinationHistoryList.this.put(da);
                }
                DestinationHistoryList.this.write();
            }});
        }
        else {
            return false;
        }


        return true;
    }

     /**
      * Blocking; runs on the upload thread. Items with an empty history_id are left out of the
      * request but are still removed locally on success. When none has an id, no request is sent
      * and only the local removal happens. Listeners hear the outcome through historyRemoveResult
      * on every path.
      */
     public boolean removeSync(final List<DestinationHistoryItem> list) {
         if(list.size() == 0) {
             notifyHistoryRemoveResult(true);
             return true;
         }

         int count = 0;
         String records = "";
         for(DestinationHistoryItem item: list) {
             if(item.history_id.length() == 0) {
                 continue;
             }
             count++;
             records += "<RECORD>" +
                     "<HISTORYID>"+ escapeXml(item.history_id) +"</HISTORYID>" +
                     "</RECORD>";
         }
         String xml= "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                 "<SPML>" +
                 "<RECORDNUM>"+ count +"</RECORDNUM>" + records;
         xml += "</SPML>";

         // Starting from a success code lets a call with no ids take the success branch.
         String result = "011300010000";
         if(count > 0) {
             Log.d(LOG_TAG, "deleteRegistDestinationHistoryFromNavi : " + xml);
             StringBuilder resultMessage = new StringBuilder();
             result = SmartGbookDelegate.deleteRegistDestinationHistoryFromNavi(mContext, xml, resultMessage);
             Log.d(LOG_TAG, "deleteRegistDestinationHistoryFromNavi Result error=" + result + " : " + resultMessage.toString());
         }
         if("011300010000".equals(result) || "011300010001".equals(result)) {
             mainThreadHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     for(DestinationHistoryItem item: list) {
                         // del falls back to a comparator match when the exact object is no longer
                         // stored.
                         DestinationHistoryList.this.del(item);
                     }
                     DestinationHistoryList.this.write();
                     notifyHistoryRemoveResult(true);
                 }
             });
         }
         else {
             notifyHistoryRemoveResult(false);
             return false;
         }


         return true;
     }

    /**
     * Returns the text of the first descendant with the tag, searching the whole subtree, or ""
     * when there is none.
     */
    String getElementTextContent(Element element, String tag) {
        NodeList nodelist = element.getElementsByTagName(tag);
        if(nodelist.getLength() > 0) {
            return nodelist.item(0).getTextContent();
        }
        return "";
    }
    /**
     * Blocking; runs on the upload thread. Asks the service for the full history with an empty
     * request. On an accepted result code it replaces the local list with the returned records and
     * rewrites the file.
     */
    public boolean updateSync() {
        final List<DestinationHistoryItem> uploadList = new ArrayList<DestinationHistoryItem>();

        StringBuilder resultMessage = new StringBuilder();
        String xml= "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<SPML>" +
                "</SPML>";

        Log.d(LOG_TAG, "getDestinationHistoryFromNavi : " + xml);
        final String result = SmartGbookDelegate.getDestinationHistoryFromNavi(mContext, xml, resultMessage);
        Log.d(LOG_TAG, "getDestinationHistoryFromNavi Result error=" +result+ " : " +resultMessage.toString());

        if("011300010000".equals(result) || "011300010001".equals(result)) {
            try {
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // the parser does not know this feature; parsing goes on without it
                }
                final DocumentBuilder builder = factory.newDocumentBuilder();
                final Document document = builder.parse(new ByteArrayInputStream(resultMessage.toString().getBytes("utf-8")));
                final Element rootElement = document.getDocumentElement();
                // Matches RECORD at any depth below the root, in document order, which becomes the
                // order the items are passed to put.
                final NodeList nodelist = rootElement.getElementsByTagName("RECORD");
                for (int i=0; i<nodelist.getLength(); i++) {
                    Node node = nodelist.item(i);
                    if(node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        DestinationHistoryItem item = new DestinationHistoryItem();
                        // A missing LAT or LON gives an empty string, and parseDouble then throws
                        // NumberFormatException, and that record is skipped.
                        try {
                            item.location.latitude = Double.parseDouble(getElementTextContent(element, "LAT"));
                            item.location.longitude = Double.parseDouble(getElementTextContent(element, "LON"));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        item.name = getElementTextContent(element, "NAME");
                        item.address = getElementTextContent(element, "ADDRESS");

                        item.history_id = getElementTextContent(element, "HISTORYID");
                        // An unparseable REGISTDATE gives the epoch date.
                        item.setDateTimeString(getElementTextContent(element, "REGISTDATE"));

                        // Records from the service count as uploaded, so needUploadArray never
                        // returns them.
                        item.uploaded = true;
                        uploadList.add(item);
                    }
                }

            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // clear, put and write run in one posted runnable, so no other task on the creating
            // thread sees the list between clear and put.
            mainThreadHandler.post(new Runnable() { @Override public void run() {
                DestinationHistoryList.this.mHistoryItem.clear();
                DestinationHistoryList.this.put(uploadList);
                DestinationHistoryList.this.write();
            }});
        } else {
            return false;
        }
        return true;
    }

    public void upload() {
        // Cancels any upload, update or remove task still queued under this token, though a
        // running one carries on. An uptime of 0 is already past, so the new task runs as soon as
        // the thread is free.
        mDestinationHistoryUploadThreadHandler.removeCallbacksAndMessages(this);
        mDestinationHistoryUploadThreadHandler.postAtTime(new Runnable() {
            List<DestinationHistoryItem> uploadList = new ArrayList<DestinationHistoryItem>();
            boolean collected = false;

            @Override
            public void run() {
                DestinationHistoryList.this.mainThreadHandler .post(new Runnable() {
                    @Override
                    public void run() {
                        // The snapshot is taken on the creating thread, where the list is changed.
                        uploadList = DestinationHistoryList.this.needUploadArray();
                        synchronized (DestinationHistoryList.this) {
                            collected = true;
                            DestinationHistoryList.this.notify();
                        }
                    }
                });
                try {
                    synchronized (DestinationHistoryList.this) {
                        // Blocks the upload thread until the main-thread runnable above has
                        // collected the pending items and called notify, so the upload runs on a
                        // list built on the main thread; the flag covers a notify sent before
                        // the wait starts.
                        while (!collected) {
                            DestinationHistoryList.this.wait();
                        }
                    }
                }
                catch(InterruptedException e) {
                }
                uploadSync(uploadList);
            }
        }, DestinationHistoryList.this, 0);
    }

    public void update() {
        update(false);
    }
    /**
     * Uploads the pending items and, if that succeeds, replaces the local list with the service's
     * copy. With withUpdatedCheck it also sets mUpdated by comparing the newest item before and
     * after. historyUpdatedEnd is posted at the end whether or not the requests succeed.
     */
    public void update(final boolean withUpdatedCheck) {
        mDestinationHistoryUploadThreadHandler.removeCallbacksAndMessages(this);
        mDestinationHistoryUploadThreadHandler.postAtTime(new Runnable() {
            DestinationHistoryItem checkitem = null;
            List<DestinationHistoryItem> uploadList = new ArrayList<DestinationHistoryItem>();
            boolean collected = false;

            @Override
            public void run() {
                DestinationHistoryList.this.mainThreadHandler .post(new Runnable() {
                    @Override
                    public void run() {
                        if(DestinationHistoryList.this.array().size() > 0) {
                            // Records the newest item before the refresh; array() is newest first
                            // after itemCheck.
                            checkitem = DestinationHistoryList.this.array().get(0);
                        }
                        uploadList = DestinationHistoryList.this.needUploadArray();
                        synchronized (DestinationHistoryList.this) {
                            collected = true;
                            DestinationHistoryList.this.notify();
                        }
                    }
                });
                try {
                    synchronized (DestinationHistoryList.this) {
                        while (!collected) {
                            DestinationHistoryList.this.wait();
                        }
                    }
                }
                catch(InterruptedException e) {
                }

                if(uploadSync(uploadList)) {
                    // A failed upload skips the refresh, so local unsent items are not replaced by
                    // the service's list.
                    updateSync();
                }
                if(withUpdatedCheck) {
                    // This runs after the runnables that uploadSync and updateSync posted to the
                    // same queue, so it compares against the already replaced list.
                    DestinationHistoryList.this.mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DestinationHistoryItem item = null;
                            if(DestinationHistoryList.this.array().size() > 0) {
                                item = DestinationHistoryList.this.array().get(0);
                            }
                            if(item == null) {
                                DestinationHistoryList.this.mUpdated = false;
                            }
                            else {
                                // If the newest datetime after the refresh is later than the one
                                // before, or the list was empty before, the flag is set; an empty
                                // list afterwards always clears it.
                                if(checkitem == null || item.datetime.after(checkitem.datetime)) {
                                    DestinationHistoryList.this.mUpdated = true;
                                }
                                else {
                                    DestinationHistoryList.this.mUpdated = false;
                                }
                            }
                        }
                     });
                }

                // Posted after the mUpdated check, so listeners see the final flag.
                notifyHistoryUpdatedEnd();
            }
        }, DestinationHistoryList.this, 0);
    }

    public void updateWithUpdatedCheck() {
        update(true);
    }

    /**
     * Imports the engine's stored POI history, reading one record per call by index and keeping it
     * only when the engine reports exactly one record returned. The items are added in a single
     * put, so itemCheck runs once. Nothing is written to the file here, and the items are not
     * marked uploaded, so the next upload sends them.
     */
    public void convertOldFormat() {
        POI_History_FilePath poiHistory = new POI_History_FilePath();
        NaviRun.GetNaviRunObj().JNI_NE_POIHist_Clear(poiHistory);

        JNILong recordCount = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIHist_GetRecCount(recordCount);
        if(recordCount.getLcount() > 0) {
            List<DestinationHistoryItem> items = new ArrayList<DestinationHistoryItem>();
            POI_UserFile_RecordIF[] record = {new POI_UserFile_RecordIF()};
            JNILong getRecordCount = new JNILong();
            for (long i=0; i<recordCount.getLcount(); i++) {
                NaviRun.GetNaviRunObj().JNI_NE_POIHist_GetRecList(i, 1, record, getRecordCount);
                if (getRecordCount.getLcount() == 1) {
                    DestinationHistoryItem item = new DestinationHistoryItem();
                    item.name = record[0].m_DispName;
                    int localInitLon = (int) record[0].getM_lLon();
                    int localInitLat = (int) record[0].getM_lLat();
                    item.location = new NaviEngineLonlat(localInitLon, localInitLat).wgs84Lonlat();
                    // the date is stored as BCD digits: yyyymmdd
                    int poiDate = (int) record[0].getM_lDate();
                    // Each nibble is one decimal digit: the top four make the year, the next two
                    // the month and the last two the day. One is subtracted from the month because
                    // GregorianCalendar months start at 0, so month nibbles 1 and 2 give 11, the
                    // last month. The time is local midnight.
                    item.datetime = new GregorianCalendar(
                            (((poiDate & 0xF0000000) >> 28) * 1000) +
                                    (((poiDate & 0xF000000) >> 24) * 100) +
                                    (((poiDate & 0xF00000) >> 20) * 10) +
                                    (((poiDate & 0xF0000) >> 16) * 1),//year
                            (((poiDate & 0xF000) >> 12) * 10) +
                                    (((poiDate & 0xF00) >> 8) * 1) - 1,// month
                            (((poiDate & 0xF0) >> 4) * 10) +
                                    (((poiDate & 0xF) >> 0) * 1)).getTime();// date
                    items.add(item);
                }
            }

            put(items);
        }
    }

    /**
     * Inserts at the front, then itemCheck re-sorts by datetime, so the final position depends on
     * the date. Collections.sort is stable, so among equal dates the new item comes first, and an
     * equal neighbour behind it is dropped.
     */
    public void put(DestinationHistoryItem item) {
        mHistoryItem.add(0, item);
        itemCheck();
    }

    public void put(Collection<DestinationHistoryItem> items) {
        // The collection keeps its own order at the front before itemCheck re-sorts.
        mHistoryItem.addAll(0, items);
        itemCheck();
    }

    /**
     * DestinationHistoryItem does not override equals, so remove first looks for this exact
     * object; failing that, the first entry the comparator calls equal is removed.
     */
    public void del(DestinationHistoryItem item) {
        if(!mHistoryItem.remove(item)) {
            HistItemComparator comparator = new HistItemComparator();
            for (DestinationHistoryItem history : mHistoryItem) {
                if (comparator.compare(item, history) == 0) {
                    mHistoryItem.remove(history);
                    // Breaking right after the removal keeps the iterator from being used after
                    // the change, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    public DestinationHistoryItem at(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return mHistoryItem.get(index);
    }

    /**
     * Deletes one item in the background. The removal list is built here rather than snapshotted,
     * and queued tasks under this token are cancelled first.
     */
    public void remove(DestinationHistoryItem item) {
        final List<DestinationHistoryItem> removeList = new ArrayList<DestinationHistoryItem>();
        removeList.add(item);

        mDestinationHistoryUploadThreadHandler.removeCallbacksAndMessages(this);
        mDestinationHistoryUploadThreadHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                removeSync(removeList);
            }
        }, DestinationHistoryList.this, 0);
    }

    /**
     * Deletes every item, including the service's copies of those with a history_id, using a
     * snapshot taken on the creating thread.
     */
    public void removeAll() {
        mDestinationHistoryUploadThreadHandler.removeCallbacksAndMessages(this);
        // Same object as this, so the wait and notify share the monitor that the other tasks use.
        final DestinationHistoryList wait = DestinationHistoryList.this;
        mDestinationHistoryUploadThreadHandler.postAtTime(new Runnable() {
            List<DestinationHistoryItem> removeList = new ArrayList<DestinationHistoryItem>();
            boolean collected = false;

            @Override
            public void run() {
                DestinationHistoryList.this.mainThreadHandler .post(new Runnable() {
                    @Override
                    public void run() {
                        removeList.addAll(DestinationHistoryList.this.array());
                        synchronized (wait) {
                            collected = true;
                            wait.notify();
                        }
                    }
                });
                try {
                    synchronized (wait) {
                        while (!collected) {
                            wait.wait();
                        }
                    }
                }
                catch(InterruptedException e) {
                }
                removeSync(removeList);
            }
        }, DestinationHistoryList.this, 0);
    }

    public int size() {
        return mHistoryItem.size();
    }

    /**
     * Shallow copy: callers may iterate or change the returned list, but the items are the stored
     * objects, so changing a field changes the stored entry.
     */
    public List<DestinationHistoryItem> array() {
        return new ArrayList<DestinationHistoryItem>(mHistoryItem);
    }

    /**
     * Returns unsent items oldest first. The snapshot is newest first and each match goes to the
     * front, so C, B, A from newest to oldest come back as A, B, C.
     */
    public List<DestinationHistoryItem> needUploadArray() {
        List<DestinationHistoryItem> array =  new LinkedList<DestinationHistoryItem>();
        List<DestinationHistoryItem> items = array();
        for(DestinationHistoryItem item: items) {
            if(!item.uploaded) {
                array.add(0, item);
            }
        }
        return array;
    }

    /**
     * Keeps three rules: newest first by datetime, no two neighbours that the comparator calls
     * equal, and at most mMaxSize entries. Each item is checked only against the last kept one, so
     * equal items with a differently dated item between them both stay.
     */
    private void itemCheck() {
        List<DestinationHistoryItem> items = new ArrayList<DestinationHistoryItem>(mHistoryItem);
        Collections.sort(items, new Comparator<DestinationHistoryItem>() {
            @Override
            public int compare(DestinationHistoryItem lhs, DestinationHistoryItem rhs) {
                // The negation reverses the natural order, putting later dates first.
                return -lhs.datetime.compareTo(rhs.datetime);
            }
        });
        mHistoryItem.clear();
        HistItemComparator comparator = new HistItemComparator();
        for(DestinationHistoryItem item: items) {
            // For items X, X', Y in date order, where X and X' compare equal, X is kept, X' is
            // skipped and Y is kept.
            if(mHistoryItem.size() == 0 || comparator.compare(mHistoryItem.get(mHistoryItem.size() - 1), item) != 0) {
                mHistoryItem.add(item);
            }
        }

        // Removes from the end, where the oldest entries are; a limit of 0 or below empties the
        // list.
        while (mHistoryItem.size() > mMaxSize) {
            mHistoryItem.remove(mHistoryItem.size()-1);
        }
    }
}
