package ext.csg.medusa4.service;

/**
 * property-driven service to invoke info*engine tasks as triggers for events
 */

public interface EventService 
{
}
