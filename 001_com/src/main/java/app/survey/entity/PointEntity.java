/*
 * Holds one point as east and north values with setters and reports its type as ENTITY_TYPE_NULL.
 * formatNorth passes 10 to formatValue, while formatEast uses the default formatting.
 */
package app.survey.entity;

import com.melvilor.base.StringUtils;

import cad.export.model.EntityType;

public class PointEntity extends Entity
{
	protected double east = 0.0;
	protected double north = 0.0;
	
	public PointEntity()
	{
	}
	
	
	@Override
	public String formatEast()
	{
		return StringUtils.formatDouble(this.east);
	}
	
	@Override
	public String formatNorth()
	{
		return StringUtils.formatDouble(this.north, 10);
	}

	@Override
	public EntityType getType()
	{
		return EntityType.ENTITY_TYPE_NULL;
	}
	
	public double getEast()
	{
		return this.east;
	}
	
	public void setNorth(double north)
	{
		this.north = north;
	}
	
	public void setEast(double east)
	{
		this.east = east;
	}
}
