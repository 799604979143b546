/*
 * Plain enum of four constants with no fields or behavior.
 */
package app.route;

public enum  TimeBound
{
	FIRST,
	LAST,
	DEPARTURE,
	ARRIVAL
}
