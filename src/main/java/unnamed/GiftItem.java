/*
 * Plain field holder in which every value, stock and points included, is a string.
 */
package unnamed;

/** Regalo del programa de fidelizacion (getitemstoexchange): id, nombre, stock, puntos, descripcion, anunciante e imagen. */
public final class GiftItem {
    public String id, name, title, stock, points, description, advertiserId, imageUrl;
}
