//Stand-in for the Agile PLM server's API
package com.agile.px;

public class EventActionResult
{
	private ActionResult actionResult;

	public EventActionResult(IEventInfo eventInfo, ActionResult actionResult)
	{
		this.actionResult = actionResult;
	}

	public ActionResult getActionResult()
	{
		return actionResult;
	}
}
