package unnamed;

/**
 * Datos de una publicacion para una red social (ver SocialPublisher). Cada publicador trabaja con
 * su propia implementacion, p. ej. FacebookWallPost.
 */
public interface PostData {
}
