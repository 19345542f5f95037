/*
 * Reads service settings from a classpath properties file, collects the distinct item types listed
 * on a change's affected-items table, and sends an authenticated GET per type to a cache-refresh
 * endpoint. Config loading fills the instance fields that the request loop later reads, so it has
 * to run first. Each non-200 status is appended to a running message that becomes the success
 * result, while any exception in the loop replaces it with a failure result.
 */
package com.zalbero.sonoco;

import com.agile.api.APIException;
import com.agile.api.ChangeConstants;
import com.agile.api.IAgileSession;
import com.agile.api.IChange;
import com.agile.api.INode;
import com.agile.api.IRow;
import com.agile.api.ITable;
import com.agile.api.ITwoWayIterator;
import com.agile.px.ActionResult;
import com.agile.px.EventActionResult;
import com.agile.px.IEventAction;
import com.agile.px.IEventInfo;
import com.agile.px.IWFChangeStatusEventInfo;
import com.sun.jersey.core.util.Base64;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class ECoreTableCacheUpdate implements IEventAction
{
	/**
	 * Set by doAction from config and read when each request URL and auth header are built; a
	 * missing key leaves null, which concatenation turns into the text "null".
	 */
	public String baseUrl;
	public String basicUser;
	public String basicPass = "";

	@Override
	public EventActionResult doAction(IAgileSession session, INode node, IEventInfo eventInfo) 
	{
		ActionResult ar = null;
		
		//Properties
		Properties prop = new Properties();
		
		try
		{
			//Getting properties from config.properties file
			InputStream inputStream = this.getClass().getResourceAsStream("/config.properties");
			// A missing resource yields a null stream, and loading it throws, which lands in the
			// generic catch below.
			prop.load(inputStream);
			
			//Pulling config settings from config.properties
			this.baseUrl = prop.getProperty("eCoreAppBaseURL");
			this.basicUser = prop.getProperty("ecoreServiceAcct");
			//Password is read from the same key as the user
			this.basicPass = prop.getProperty("ecoreServiceAcct");
			
		}
		catch (FileNotFoundException e)
		{
			// This failure is stored in ar, but the second try block assigns ar again when it
			// completes, so only that block's outcome reaches the returned result.
			ar = new ActionResult(-1, new Exception(e));
			e.printStackTrace();
		}
		catch (IOException e)
		{
			ar = new ActionResult(-1, new Exception(e));
			e.printStackTrace();
		}
		catch(Exception e)
		{
			ar = new ActionResult(-1, new Exception(e));
			e.printStackTrace();
		}
		
		
		String message = "Refresh eCore table PX: ";
				
		try
		{
			CloseableHttpClient client = HttpClients.createDefault();
			
			String eCoreTable = "";
			// The contains check keeps first-seen order and drops repeats, so rows of types A, B,
			// A give [A, B] and each type is refreshed once.
			List<String> eCoreTablesToUpdate = new ArrayList<>();			
			// Stays null for any other event type, leaving the list empty, so no request is sent
			// and the result is success with just the prefix message.
			IChange change = null;
			
			int eventType = eventInfo.getEventType();
			//Workflow change status event
			if(eventType == 2000011558)
			{
				// A non-matching info type throws ClassCastException here, handled by the generic
				// catch.
				IWFChangeStatusEventInfo workflowEvent = (IWFChangeStatusEventInfo)eventInfo;
				
				if(workflowEvent != null)
				{
					change = (IChange)workflowEvent.getDataObject();
				}
			}
			
			if(change != null)
			{
			
				ITable affectedItemsTable = change.getTable(ChangeConstants.TABLE_AFFECTEDITEMS);
				ITwoWayIterator rowIterator = affectedItemsTable.getTableIterator();
					
				while(rowIterator.hasNext())
				{
					IRow row = (IRow)rowIterator.next();
					
					// A null item type value would throw on toString and abandon the remaining
					// tables.
					eCoreTable = row.getValue(ChangeConstants.ATT_AFFECTED_ITEMS_ITEM_TYPE).toString();
					
					if(!eCoreTablesToUpdate.contains(eCoreTable))
						eCoreTablesToUpdate.add(eCoreTable);
				}
			}
				
			for(String eCoreTableName : eCoreTablesToUpdate)
			{
			
				//Encode the table name; spaces become %20 instead of '+'
				eCoreTableName = URLEncoder.encode(eCoreTableName, StandardCharsets.UTF_8.toString()).replace("+", "%20");
				
				// No separator is added, so the configured base URL must end with a slash.
				String builtUrl = baseUrl + "plmecore/api/ecore-tables/" + eCoreTableName +"?refreshCache=true";
				
				// An invalid string throws URISyntaxException, caught by the generic catch.
				URI builtUri = new URI(builtUrl);
		        HttpGet getRequest = new HttpGet(builtUri.toURL().toString());
		        
		        //Add in Basic Auth header
		        String auth = this.basicUser + ":" + this.basicPass;
		        // The header carries "Basic " followed by the Base64 of "user:pass".
		        byte[] encodedAuth = Base64.encode(auth);
		        String authHeader = "Basic " + new String(encodedAuth);
		        getRequest.addHeader("Authorization", authHeader);            
		        HttpResponse response = client.execute(getRequest);
		        int responseStatus = response.getStatusLine().getStatusCode();
		        // The status is read before release, which returns the connection so the shared
		        // client can reuse it for the next request.
		        getRequest.releaseConnection();
		        
		        //Checking for non 200 status codes
				if(responseStatus != 200)
				{
					//Log the status and move on.  Don't generate an exception.
					message = message +  eCoreTableName + " refresh status = " + responseStatus + ".";
				}
			
				else
				{
					//Success code has been received, try making a second call
					message = message +  eCoreTableName + " Successfully refreshed. ";
					
					//Second request to the same URL
					HttpGet getRequest2 = new HttpGet(builtUri.toURL().toString());
			        
					//Add in Basic Auth header
			        String auth2 = this.basicUser + ":" + this.basicPass;
			        byte[] encodedAuth2 = Base64.encode(auth2);
			        String authHeader2 = "Basic " + new String(encodedAuth2);
			        getRequest2.addHeader("Authorization", authHeader2);        		        
			        // Only a non-200 from this call is noted; a 200 adds no further text.
			        HttpResponse response2 = client.execute(getRequest2);
			        int responseStatus2 = response2.getStatusLine().getStatusCode();
			        getRequest2.releaseConnection();
			        
			        //Checking for non 200 status codes
					if(responseStatus2 != 200)
					{
						//Log the status and move on.  Don't generate an exception.
						message = message +  eCoreTableName + " refresh status = " + responseStatus2 + ".";
					}
				}
			}
	        
			// Reached only if every table was processed without an exception, so non-200 statuses
			// still yield status 0 with their text in the message.
			ar = new ActionResult(0, message);
			
		}
		catch (APIException e)
		{
			// The message gets the error text, but the failure result carries only the wrapped
			// exception.
			message = message + e.getMessage();
			
			ar = new ActionResult(-1, new Exception(e));
			e.printStackTrace();
		}
		catch(ClientProtocolException e)
		{
			message = message + e.getMessage();
			
			ar = new ActionResult(-1, new Exception(e));
			e.printStackTrace();
		}
		catch(IOException e)
		{
			message = message + e.getMessage();
			
			ar = new ActionResult(-1, new Exception(e));
			e.printStackTrace();
		}
		catch(Exception e)
		{
			message = message + e.getMessage();
			
			ar = new ActionResult(-1, new Exception(e));
			e.printStackTrace();
		}
	
		// By this point ar holds whichever outcome was assigned last.
		return new EventActionResult(eventInfo, ar);
	}
}
