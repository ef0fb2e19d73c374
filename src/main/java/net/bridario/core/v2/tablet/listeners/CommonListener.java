package net.bridario.core.v2.tablet.listeners;

/**
 * Marca de las clases que se registran en la lista de listeners de MainActivityTablet
 * (getListeners) para enterarse de la apertura del menú lateral.
 */
public interface CommonListener {
}
