package unnamed;

/** Callback de carga de imágenes sin acciones propias */
final class AlertImageCallback implements ImageLoadListener2
{
	final AlertsAdapter adapter;
	
	AlertImageCallback(AlertsAdapter adapter) { this.adapter = adapter; }
}
