package vn.sysatix.facebook;

/**
 * An object of this type only needs to represent the types that is part of the Graph API and has an Id property.
 */
public interface GraphObjectWithId {
    /**
     * Gets the id of the object.
     * @return the id
     */
    String getId();
}
