package com.zalbero.sonoco;

import static org.junit.Assert.assertEquals;

import com.agile.px.ActionResult;
import java.net.URL;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.AgileHost;
import standin.ECoreServer;

public class ECoreTableCacheUpdateTest
{
	@ClassRule
	public static TemporaryFolder tables = new TemporaryFolder();

	//eCore stand-in on the configured port, with tables A and "B C"
	@BeforeClass
	public static void startECore() throws Exception
	{
		Properties prop = new Properties();
		prop.load(ECoreTableCacheUpdateTest.class.getResourceAsStream("/config.properties"));
		String acct = prop.getProperty("ecoreServiceAcct");
		tables.newFile("A");
		// A space in the table name checks escaping: the result must report this table as B%20C.
		tables.newFile("B C");
		ECoreServer.main(new String[] {"" + new URL(prop.getProperty("eCoreAppBaseURL")).getPort(), tables.getRoot().getPath(), acct, acct});
	}

	private static ActionResult raise(int eventType, String... itemTypes)
	{
		return new ECoreTableCacheUpdate().doAction(null, null, AgileHost.event(eventType, itemTypes)).getActionResult();
	}

	@Test(timeout = 10000)
	public void refreshesEachItemTypeOnce()
	{
		// A is listed twice but must appear only once in the expected result.
		ActionResult result = raise(2000011558, "A", "B C", "A");
		assertEquals(0, result.getType());
		assertEquals("Refresh eCore table PX: A Successfully refreshed. B%20C Successfully refreshed. ", result.getValue());
	}

	@Test
	public void reportsStatusOfItemTypeWithNoTable()
	{
		ActionResult result = raise(2000011558, "Gizmo");
		assertEquals(0, result.getType());
		assertEquals("Refresh eCore table PX: Gizmo refresh status = 404.", result.getValue());
	}

	@Test
	public void makesNoRequestOnOtherEvents()
	{
		assertEquals("Refresh eCore table PX: ", raise(2000011557, "A").getValue());
	}
}
