/*
 * Declares an empty service interface with no methods or constants.
 */
package ext.csg.medusa4.service;

public interface ListenService 
{
}
