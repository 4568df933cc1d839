/*
 * Holds a member's personal data as text, plus one edit-permission flag per field. Only the two
 * phone numbers have setters, so every other value can only be read.
 */
package es.caldevo.matchpoint.library.cuenta;

/**
 * The member's personal data and which of it the member may change. The birth date comes as text
 * in the normal form (dd/MM/yyyy); phone numbers carry their country prefix ("+34 600111222").
 */
public class FichaInformacionPersonal {

    /**
     * Text fields start as empty strings, so getters return "" rather than null when a value is
     * missing.
     */
    private String nombre = "";
    private String apellido1 = "";
    private String apellido2 = "";
    /**
     * Each phone number keeps its prefix and number in one string. setMovil and setTelefono store
     * any text exactly as received, with no format check, so callers must keep that form
     * themselves.
     */
    private String movil = "";
    private String telefono = "";
    private String email = "";
    private String domicilio = "";
    private String cp = "";
    private String poblacion = "";
    private String provincia = "";
    private String sexo = "";
    private String codigo = "";
    private String ident = "";
    /**
     * The birth date is plain text; nothing here parses it, so a malformed date only shows up when
     * someone reads it.
     */
    private String strFechaNacimiento = "";
    /**
     * The image id is an int and defaults to 0.
     */
    private int idImagen;
    /**
     * All permission flags default to false, so a field reads as not editable unless its flag is
     * true.
     */
    private boolean puedeModificarFotografia;
    /**
     * puedeModificarDatos sits beside the per-field flags, but each flag is stored independently
     * and nothing in this class combines them.
     */
    private boolean puedeModificarDatos;
    private boolean puedeModificarNombre;
    private boolean puedeModificarApellido1;
    private boolean puedeModificarApellido2;
    private boolean puedeModificarSexo;
    private boolean puedeModificarFechaNacimiento;
    private boolean puedeModificarMovil;
    private boolean puedeModificarEmail;
    private boolean puedeModificarDomicilio;
    private boolean puedeModificarTelefono;
    private boolean puedeModificarCp;
    private boolean puedeModificarPoblacion;
    private boolean puedeModificarProvincia;

    public String GetNombre() { return nombre; }

    public String GetApellido1() { return apellido1; }

    public String GetApellido2() { return apellido2; }

    public String GetMovil() { return movil; }

    /**
     * Replaces the whole mobile string, prefix included.
     */
    public void setMovil(String movil) { this.movil = movil; }

    public String GetTelefono() { return telefono; }

    public void setTelefono(String telefono) { this.telefono = telefono; }

    public String GetEmail() { return email; }

    public String GetDomicilio() { return domicilio; }

    public String GetCp() { return cp; }

    public String GetPoblacion() { return poblacion; }

    public String GetProvincia() { return provincia; }

    /** "hombre", "mujer" or anything else for not stated. */
    public String GetSexo() { return sexo; }

    public String GetCodigo() { return codigo; }

    public String GetIdent() { return ident; }

    public String StrGetFechaNacimiento() { return strFechaNacimiento; }

    public int GetIdImagen() { return idImagen; }

    public boolean GetPuedeModificarFotografia() { return puedeModificarFotografia; }

    public boolean GetPuedeModificarDatos() { return puedeModificarDatos; }

    public boolean GetPuedeModificarNombre() { return puedeModificarNombre; }

    public boolean GetPuedeModificarApellido1() { return puedeModificarApellido1; }

    public boolean GetPuedeModificarApellido2() { return puedeModificarApellido2; }

    public boolean GetPuedeModificarSexo() { return puedeModificarSexo; }

    public boolean GetPuedeModificarFechaNacimiento() { return puedeModificarFechaNacimiento; }

    public boolean GetPuedeModificarMovil() { return puedeModificarMovil; }

    public boolean GetPuedeModificarEmail() { return puedeModificarEmail; }

    public boolean GetPuedeModificarDomicilio() { return puedeModificarDomicilio; }

    public boolean GetPuedeModificarTelefono() { return puedeModificarTelefono; }

    public boolean GetPuedeModificarCp() { return puedeModificarCp; }

    public boolean GetPuedeModificarPoblacion() { return puedeModificarPoblacion; }

    public boolean GetPuedeModificarProvincia() { return puedeModificarProvincia; }
}
