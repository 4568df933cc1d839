/*
 * Wraps a search result list. The list starts empty rather than null, and the getter hands out
 * that same list, so changes made by callers affect this response.
 */
package es.caldevo.matchpoint.library;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;

/** The members a search of the centre finds (a page of them). */
public class RespuestaObtenerListadoBusquedaAmigo {

    private List<RegistroListadoAmigo> amigos = new ArrayList<>();

    public List<RegistroListadoAmigo> GetListRegistroListadoAmigo() { return amigos; }
}
