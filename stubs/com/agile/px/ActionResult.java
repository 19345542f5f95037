//Stand-in for the Agile PLM server's API
package com.agile.px;

public class ActionResult
{
	private int type;
	private Object value;

	public ActionResult(int type, Object value)
	{
		this.type = type;
		this.value = value;
	}

	public int getType()
	{
		return type;
	}

	public Object getValue()
	{
		return value;
	}
}
