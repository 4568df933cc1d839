/*
 * Read-only slot record for the match listing, holding an id, a name that defaults to "" and an
 * image id. Java serialization fails on any field that is not serializable, so a new field must be
 * serializable too.
 */
package es.caldevo.matchpoint.library.partidas;

import java.io.Serializable;

/**
 * One player slot of a match in the listing. Serializable because RegistroListadoPartida, which
 * holds an array of them, travels whole in intent extras. An id of 0 is a free slot.
 */
public class RegistroJugadorPartida implements Serializable {

	private int id;
	private String nombre = "";
	private int idImagen;

	public int GetId()
	{
		return id;
	}

	public String GetNombre()
	{
		return nombre;
	}

	public int GetIdImagen()
	{
		return idImagen;
	}
}
