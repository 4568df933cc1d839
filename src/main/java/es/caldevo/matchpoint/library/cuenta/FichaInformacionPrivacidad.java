/*
 * Read-only privacy choices: one text value for profile visibility and nine independent flags, all
 * holding Java defaults until set.
 */
package es.caldevo.matchpoint.library.cuenta;

/** Who may see the member's profile and what the member allows the centre to do. */
public class FichaInformacionPrivacidad {

    /**
     * Starts as an empty string, which matches none of the three documented values, so readers
     * must handle that case.
     */
    private String perfilMostrarA = "";
    /**
     * Flags default to false, so an unset record reads as every option switched off.
     */
    private boolean perfilPermiteLocalizar;
    private boolean perfilMostrarNombre;
    private boolean perfilMostrarCiudad;
    private boolean perfilMostrarEmail;
    private boolean perfilMostrarMovil;
    private boolean autorizaEnvioInformacionComercial;
    private boolean autorizaUsoImagen;
    /**
     * These two are opt-out flags: true means the member declines, unlike the authorisation flags
     * above, where true grants consent.
     */
    private boolean noDeseoRecibirComunicacionesViaEmail;
    private boolean noDeseoRecibirComunicacionesViaSms;

    /** "todos", "amigos" or "nadie". */
    public String GetPerfilMostrarA() { return perfilMostrarA; }

    public boolean GetPerfilPermiteLocalizar() { return perfilPermiteLocalizar; }

    public boolean GetPerfilMostrarNombre() { return perfilMostrarNombre; }

    public boolean GetPerfilMostrarCiudad() { return perfilMostrarCiudad; }

    public boolean GetPerfilMostrarEmail() { return perfilMostrarEmail; }

    public boolean GetPerfilMostrarMovil() { return perfilMostrarMovil; }

    public boolean GetAutorizaEnvioInformacionComercial() { return autorizaEnvioInformacionComercial; }

    public boolean GetAutorizaUsoImagen() { return autorizaUsoImagen; }

    public boolean GetNoDeseoRecibirComunicacionesViaEmail() { return noDeseoRecibirComunicacionesViaEmail; }

    public boolean GetNoDeseoRecibirComunicacionesViaSms() { return noDeseoRecibirComunicacionesViaSms; }
}
