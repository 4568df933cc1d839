/*
 * Country record holding a name, a phone prefix and a flag. The no-argument constructor leaves all
 * three as "", and the other constructor sets them as given. Nothing here changes them afterwards.
 */
package es.caldevo.matchpoint.library.perfil;

/**
 * A country of the phone prefixes list (Config.ObtenerPaises). The empty record has "" in every
 * field, so its prefix and flag can be shown before a country is chosen.
 */
public class RegistroListadoPais {

    private String nombre = "";
    private String prefix = "";
    private String flag = "";

    public RegistroListadoPais() {
    }

    /**
     * Takes the values exactly as passed, so a null argument leaves that field null despite the ""
     * defaults.
     */
    public RegistroListadoPais(String nombre, String prefix, String flag) {
        this.nombre = nombre;
        this.prefix = prefix;
        this.flag = flag;
    }

    public String getNombre() { return nombre; }

    /** The international prefix, e.g. "+34". */
    public String getPrefix() { return prefix; }

    /** The flag as text (an emoji). */
    public String getFlag() { return flag; }
}
