package com.belremex.common;

/**
 * Persistence service that a tool may be handed.
 */
public interface IPersistenceManager {
}
