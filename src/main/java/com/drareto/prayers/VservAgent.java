/*
 * Reports app start and end events to an HTTP tracking endpoint and keeps a local session record.
 * showAtStart and showAtEnd build a tracking URL in sendTracking and set pendingSend; a background
 * thread started by the first sendTracking call on an instance sends it, follows redirects, and
 * stores an ID returned in a response header. The record store holds the user ID as record 1 and
 * the last session duration in milliseconds as record 2. After each send, the thread writes the
 * current session duration to record 2 every 30 seconds until showAtEnd clears the shared
 * timerArmed flag. The user ID, the store name, the session start and the end and timer flags are
 * static and shared by all instances.
 */
package com.drareto.prayers;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class VservAgent implements Runnable {
  private Hashtable params = new Hashtable();
  private Thread pollThread;
  private long lastPollTime;
  private long now;
  private long idleTime ;
  private boolean running = false;
  private String eventType = "";
  /**
   * Stays "0" until record 1 or an X-VSER-ANALYTIC-ID response header supplies a value.
   */
  private static String userId = "0";
  private RecordStore recordStore = null;
  /**
   * Set only while a start URL is built, from propId plus the analytics or MIDlet name; end events
   * reuse that value.
   */
  private static String recordStoreName = "";
  public MIDlet midlet;
  public static boolean endEventSent;
  /**
   * Zero means no start event has been queued yet in this process.
   */
  private static long sessionStart = 0;
  private long sessionDuration = 0;
  private String trackingUrl = "";
  private boolean pendingSend = false;
  private static boolean timerArmed = false;
  private long lastSendTime;
  /**
   * When an end event was already sent, it returns early, so midlet stays null and running stays
   * false.
   */
  public VservAgent(MIDlet midlet) {
    try{

      if(endEventSent)
        return;
      
    this.midlet=midlet;
      if(this.midlet.getAppProperty("propId") != null)
          params.put("propId", this.midlet.getAppProperty("propId").toString());
       running = true;
    }catch(Exception ex){
      
    }
  }
  
  /**
   * Only the first call records the start time and queues a start event; later calls just reset
   * the start time.
   */
  public void showAtStart(){
      if(sessionStart == 0){
          sessionStart = System.currentTimeMillis();
          eventType = "start";
          try {
            sendTracking();
          }
          catch (Exception ex) {
              ex.printStackTrace();
          }
      }else{
          sessionStart = System.currentTimeMillis();
      }
  }
  
  /**
   * The duration is saved before endEventSent is set, so the end URL carries the value saveSession
   * computed. Clearing timerArmed first stops the periodic saves.
   */
  public void showAtEnd(){
      if(endEventSent)
        return;
      eventType = "end";
      timerArmed = false;
      saveSession();
      endEventSent = true;
  try {
      sendTracking();
  }
  catch (Exception ex) {
  }
      
  }
  
  /**
   * Elapsed time since sessionStart, stored as decimal text in record 2; for example, a start at
   * 1000 and a save at 61000 store "60000".
   */
  private void saveSession(){
    sessionDuration = System.currentTimeMillis() - sessionStart;
       try{
           openStore();
           updateRecord(sessionDuration+"", 2);
           closeStore();
       }catch(Exception ex){
           
       }
  }
  
  /**
   * Creates the store if it does not exist. A failure is swallowed and leaves the previous
   * recordStore reference.
   */
  private void openStore(){
     try{
      recordStore = RecordStore.openRecordStore( recordStoreName, true );
     }catch(Exception ex){
         
     }
  }
  
  private void closeStore(){
      try{
        
        recordStore.closeRecordStore();
      }catch(Exception ex){
          
      }
  }
  
   /**
    * On a fresh store the first add gets record ID 1 and the second gets ID 2, which matches the
    * IDs that getRecordFromRMS and updateRecord use.
    */
   public void writeRecord(String str){
    byte[] rec = str.getBytes();
    try {
        recordStore.addRecord(rec, 0, rec.length);
      
    }
    catch (Exception err) {  

    }
  }
  /**
   * Overwrites an existing record ID; writing to an ID that does not exist fails silently.
   */
  public void updateRecord(String name,int id){   

      byte[] rec = name.getBytes();
      try{
       recordStore.setRecord(id, rec, 0, rec.length);

      }catch( Exception err ){

      }
   }
  /**
   * The loop runs once, for k equal to recId. The 5-byte buffer is replaced when the record is
   * larger, and any failure returns "".
   */
  public String getRecordFromRMS(int recId){
   String value="";

   try{
     byte data[] = new byte[5];
   for(int k=recId ; k<recId+1;k++){
     if (recordStore.getRecordSize(k) > data.length)

          data = new byte[recordStore.getRecordSize(k)];

     int length = recordStore.getRecord(k, data, 0);

      value = new String(data, 0, length);

   }

   }catch(Exception e){

   }
     return value;
  }
  
  private void sendTracking()
  {
        // One sender thread per instance; later calls on the same instance reuse it.
        if (pollThread == null)
        {
            pollThread = new Thread(this);
            pollThread.start();
        }
      // If propId was never stored, string concatenation appends the text "null".
      String url = "http://www.vserv.mobi/market/analytic/track.php?propId="+params.get("propId");
      if(eventType.equals("start"))
      {
		String cfgPrf="";
		String cfg="";
		String plat="";
		if(System.getProperty("microedition.profiles")!=null)
			 cfgPrf = System.getProperty("microedition.profiles");
		if(System.getProperty("microedition.configuration")!=null)
			 cfg = System.getProperty("microedition.configuration");
		if(System.getProperty("microedition.platform")!=null)
			 plat= System.getProperty("microedition.platform");
		 // For example, platform P, profiles MIDP-2.0 and configuration CLDC-1.1 give "P
		 // Profile/MIDP-2.0 Configuration/CLDC-1.1".
		 String userAgent = new StringBuffer().append("").append(plat).append(" Profile/").append(cfgPrf).append(" Configuration/").append(cfg).toString();
	  url = url+"&ua="+encodeUrl(userAgent);
      if(System.getProperty("microedition.locale")!=null)
          url = url+"&lc="+encodeUrl(System.getProperty("microedition.locale"));
      
      if(System.getProperty("wireless.messaging.sms.smsc")!=null)
         url = url+"&smsc="+encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));
           
          if(midlet.getAppProperty("analyticsName") != null){
              url = url+"&mn="+encodeUrl(midlet.getAppProperty("analyticsName"));
              recordStoreName = params.get("propId").toString()+"_"+midlet.getAppProperty("analyticsName");
          }else if (midlet.getAppProperty("MIDlet-Name") != null){
              url = url+"&mn="+encodeUrl(midlet.getAppProperty("MIDlet-Name"));
              recordStoreName = params.get("propId").toString()+"_"+midlet.getAppProperty("MIDlet-Name");
          }
        if (midlet.getAppProperty("MIDlet-Vendor") != null)
            url = url+"&mv="+encodeUrl(midlet.getAppProperty("MIDlet-Vendor"));
		 url = url+"&vr="+encodeUrl("0.0.8");
      }
      if(eventType.equals("end"))
      {
          // A user ID that is not numeric makes parseInt throw; the caller's catch absorbs it, and
          // the request is never queued.
          if(Integer.parseInt(userId)>0)
         { 
              url = url + "&uId="+encodeUrl(userId);
          }
          else{
          url = url+"&uId=";
          }
        url = url+"&st="+encodeUrl(sessionDuration+"");        
      }
    trackingUrl  =url;
     if(eventType.equals("start"))
     {
        
            try{
                openStore();
                // An empty store whose next ID is 1 has never been written, so the current user ID
                // and duration become records 1 and 2. The duration is 0 for a new instance.
                if(recordStore.getNumRecords() ==0 && recordStore.getNextRecordID() == 1)
                {
                    writeRecord(userId);
                    writeRecord(sessionDuration+"");
                    trackingUrl = trackingUrl+"&uId=";
                }
                else
                {
                        // Otherwise the stored ID is sent only if it is positive, and the previous
                        // session's duration is sent with it.
                        String storedUserId = getRecordFromRMS(1);
                        if(Integer.parseInt(storedUserId) >0 )
                            trackingUrl = trackingUrl+"&uId="+encodeUrl(storedUserId);
                        else
                            trackingUrl = trackingUrl+"&uId=";
                        String storedDuration = getRecordFromRMS(2);
                        trackingUrl = trackingUrl+"&st="+encodeUrl(storedDuration);
                        userId = storedUserId;
                    }
                closeStore();
            }catch(Exception _e){
                
            }
      }     
      // The run loop picks this flag up on its next pass.
      pendingSend = true;
  }
  
  /**
   * Escapes only / < > : space and -; every other character, including & and =, passes through
   * unchanged. For example, "a b/c" becomes "a%20b%2Fc". A null input returns null.
   */
  private static String encodeUrl(String value)
	{
		if (value == null)
		{
			return null;
		}

		StringBuffer temp = new StringBuffer();

		int length = value.length();

		for (int i = 0; i < length; i++)
		{
			char current = value.charAt(i);

			switch (current)
			{
				case '/':
					temp.append("%2F");

					break;

				case '<':
					temp.append("%3C");

					break;

				case '>':
					temp.append("%3E");

					break;

				case ':':
					temp.append("%3A");

					break;

				case ' ':
					temp.append("%20");

					break;

				case '-':
					temp.append("%2D");

					break;
                                default:
					temp.append(current);

					break;
			}
		}

		return temp.toString();
	}
  
  public void run(){
    try{  
 while(running) {
	// While armed, the session duration is saved at most once every 30000 ms after the last send
	// or save.
	if(timerArmed && System.currentTimeMillis()-lastSendTime >= 30000){
     saveSession();
     lastSendTime = System.currentTimeMillis();
}
	lastPollTime = System.currentTimeMillis();
		if(pendingSend){
 		// Copied because redirects replace the local URL, not trackingUrl.
 		String urlAnalytics=trackingUrl;
		
		 HttpConnection hc = null; 
	try { 
					
							
					// Repeats for status codes 307, 302 and 301, each time using the Location
					// header, until some other status arrives.
					while(true){
					  hc = (HttpConnection)Connector.open(urlAnalytics, Connector.READ_WRITE ); 
												
					  int retCode = hc.getResponseCode();
					 //loop until a  code other than the re-direction code is found
					  if(retCode == HttpConnection.HTTP_TEMP_REDIRECT || retCode == HttpConnection.HTTP_MOVED_TEMP || retCode == HttpConnection.HTTP_MOVED_PERM){
							//get now the url set in location header
						urlAnalytics = hc.getHeaderField("location");

						hc.close(); 

				   } else {
							//got final Response code
							if(retCode==HttpConnection.HTTP_OK){
								if(hc.getHeaderField("X-VSER-ANALYTIC-ID")!=null)
								{
									// A returned ID is stored in record 1 only for start events.
									if(eventType.equals("start"))
									{

										userId = hc.getHeaderField("X-VSER-ANALYTIC-ID");
					  
										openStore();
										updateRecord(userId, 1);
										closeStore();
										
									}
								}
								
							}
							break;
						}
					} 
				} 
							catch( Exception err ) { 
							}
							finally { 
                                                            // Closes the last connection opened, whether the
                                                            // request succeeded or threw.
                                                            try{
                                                                if(hc!=null)
								 hc.close(); 
						                             
                                    System.gc();
                                                            }
                                                            catch(Exception e)
                                                            {
                                                               
                                                            }
								   
					 } 
		// Runs after every send attempt, successful or not: it arms the periodic save and clears
		// the pending request.
		lastSendTime = System.currentTimeMillis();
		timerArmed = true;
		pendingSend = false;
		}
now = System.currentTimeMillis();
idleTime = now - lastPollTime;
		// Paces each pass to about 80 ms; for example, a pass that took 30 ms sleeps for 50 ms.
		if (idleTime < 80) {
            Thread.sleep(80 - idleTime);
    } else {
        Thread.yield();
    }
}
    }
      catch(Exception ex){

      }
  }
}
