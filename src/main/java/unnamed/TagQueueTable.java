package unnamed;

/** Tabla "TagQueue" de DatabaseHelper (su CREATE está en DatabaseHelper.onCreate). */
final class TagQueueTable {
}
