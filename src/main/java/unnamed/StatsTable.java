package unnamed;

/** Tabla "stats" de DatabaseHelper (su CREATE está en DatabaseHelper.onCreate). */
final class StatsTable {
}
