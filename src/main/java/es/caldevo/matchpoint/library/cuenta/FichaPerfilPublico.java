/*
 * Read-only public profile. The levels list starts empty and its getter returns that same list, so
 * callers can loop over it without a null check, and any changes they make reach this profile.
 */
package es.caldevo.matchpoint.library.cuenta;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;

/** A member's public profile: id, photo id, name, member code and level in each sport. */
public class FichaPerfilPublico {

    private int id;
    private int idImagen;
    private String nombre = "";
    private String codigo = "";
    private List<RegistroListadoNivelesDeportes> niveles = new ArrayList<>();

    public int GetId() { return id; }

    public int GetIdImagen() { return idImagen; }

    public String GetNombre() { return nombre; }

    public String GetCodigo() { return codigo; }

    public List<RegistroListadoNivelesDeportes> GetNiveles() { return niveles; }
}
