package unnamed;

/** Tabla "RegistrationQueue" de DatabaseHelper (su CREATE está en DatabaseHelper.onCreate). */
final class RegistrationQueueTable {
}
