package unnamed;

import com.drareto.prayers.PrayerMidlet;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the main canvas's smsMessage as a text message on a background thread.
 */
public final class SmsSender implements Runnable
{
	/**
	 * Static, so shared by all senders. It is true while run is sending, and every constructor
	 * resets it.
	 */
	public static boolean running = false;
	
	public Thread worker;
	
	public String phoneNumber = null;
	
	public final void sendAsync(String number)
    {	
    	phoneNumber = number;
    	try
    	{
            worker = new Thread(this);	        
	        worker.start();
	    }
	    catch (Exception e) 
	    {
	         System.out.println("Exception in thread");
	    }
    }
	
	public void run()
	{
		try
        {
        	MessageConnection mc = null; // mc is the message connection
        	TextMessage tmsg = null; // tmsg is the text message
			try
			{
				running = true;
	            mc = (MessageConnection)Connector.open("sms://" + phoneNumber);	           
	            tmsg = (TextMessage)mc.newMessage(MessageConnection.TEXT_MESSAGE);
	            // String concatenation sends the text "null" when smsMessage is null.
	            tmsg.setPayloadText("" + PrayerMidlet.mainCanvas.smsMessage);
	            mc.send(tmsg);
			}
			catch (SecurityException se)
			{
				se.printStackTrace();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			} finally {
				if (mc != null)
					mc.close();
				worker = null;
				running = false;
				PrayerMidlet.mainCanvas.repaint();
			}
        }
		catch (Exception e) 
	    {
			e.printStackTrace();
	    }
	}
	
	public SmsSender()
	{	
		phoneNumber = null;
		running = false;
	}
}
