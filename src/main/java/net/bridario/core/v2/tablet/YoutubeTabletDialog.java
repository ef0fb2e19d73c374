package net.bridario.core.v2.tablet;

import net.bridario.core.v2.ui.YoutubeDialog;

/**
 * Reproductor de YouTube [Versión para tablets]: el mismo que YoutubeDialog (extra "idVideo").
 */
public class YoutubeTabletDialog extends YoutubeDialog {
}
