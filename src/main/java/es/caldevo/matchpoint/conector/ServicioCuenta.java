/*
 * Covers everything the signed-in member does with the account: signing in by password or Facebook
 * token, signing up, password recovery and change, and personal, privacy and level data. It also
 * covers the bank account, cards, balance, bonos, cuotas, debts, charges, loyalty, circle and
 * files. Every method makes one Conexion.Llamar call under the ServicioCuenta name and passes its
 * arguments as alternating name/value pairs. Llamar receives the literal names, not the Java
 * parameter names. Single results are typed by class and lists by a Gson TypeToken. Only
 * ActualizarInformacionPersonal reshapes an argument before sending, and any Excepcion from Llamar
 * reaches the caller.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import es.caldevo.matchpoint.library.Agenda.OpcionesPagoReservaAgenda;
import es.caldevo.matchpoint.library.AlertaCuentaBancaria.CuentaBancaria;
import es.caldevo.matchpoint.library.AlertaNivelesExplicacion.NivelLoyalty;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoCategoriaBonoALaVenta;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoMovimientoBono;
import es.caldevo.matchpoint.library.Bonos.RegistroOpcionCompraBono;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoFicherosGrupoColaborativo;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuota;
import es.caldevo.matchpoint.library.Cuotas.RegistroListadoCuotasParaVenta;
import es.caldevo.matchpoint.library.Loyalty.LoyaltyInformacionCliente;
import es.caldevo.matchpoint.library.RespuestaPeticion;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionDisponibilidadAvisoPartidas;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionPersonal;
import es.caldevo.matchpoint.library.cuenta.FichaInformacionPrivacidad;
import es.caldevo.matchpoint.library.cuenta.FichaPerfilPublico;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.perfil.DetalleCargo;
import es.caldevo.matchpoint.library.perfil.DetalleDeuda;
import es.caldevo.matchpoint.library.perfil.FichaNivelDeporte;
import es.caldevo.matchpoint.library.perfil.InfoDetalleCargoBancario;
import es.caldevo.matchpoint.library.perfil.RegistroListadoCargo;
import es.caldevo.matchpoint.library.perfil.RegistroListadoCargoBancario;
import es.caldevo.matchpoint.library.perfil.RegistroListadoDeudas;
import es.caldevo.matchpoint.library.perfil.RegistroListadoNivelesDeportes;
import es.caldevo.matchpoint.library.perfil.RegistroListadoTarjeta;
import es.caldevo.matchpoint.library.perfil.RegistroOpcionCompraSaldo;
import es.caldevo.matchpoint.library.perfil.RegistroOperacionSaldo;

import es.caldevo.matchpoint.utils.Excepcion;

/** The member's account: sign-in, password and every section of the profile. */
public class ServicioCuenta {

    /**
     * This is the first argument of every Llamar call below, so changing it redirects all of them
     * at once, while each method still names its own operation.
     */
    private static final String SERVICIO = "ServicioCuenta";

    /** A bono the centre sells, for the dialog that offers it. */
    public static RegistroOpcionCompraBono ObtenerInformacionAltaBono(int idBono, Context ctx) throws Excepcion {
        // The bono is named only by idBono. The purchase methods further down also take an idBono
        // under that same name.
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionAltaBono", RegistroOpcionCompraBono.class, ctx, "idBono", idBono);
    }

    /** A cuota the centre sells, for the dialog that offers it. */
    public static RegistroListadoCuotasParaVenta ObtenerInformacionAltaCuota(String identificador, String tipo, Context ctx) throws Excepcion {
        // identificador and tipo together pick the cuota, the same pair that
        // ObtenerUriCarroCompraCuotaNueva takes to start paying for it.
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionAltaCuota", RegistroListadoCuotasParaVenta.class, ctx,
                "identificador", identificador, "tipo", tipo);
    }

    public static CuentaBancaria ObtenerCuentaBancaria(Context ctx) throws Excepcion {
        // Nothing but the context is passed. This read pairs with ActualizarCuentaBancaria, which
        // writes titular and iban.
        return Conexion.Llamar(SERVICIO, "ObtenerCuentaBancaria", CuentaBancaria.class, ctx);
    }

    public static Boolean ActualizarCuentaBancaria(String titular, String iban, Context ctx) throws Excepcion {
        // titular and iban are sent exactly as given, with no trimming or format check in this
        // method.
        return Conexion.Llamar(SERVICIO, "ActualizarCuentaBancaria", Boolean.class, ctx, "titular", titular, "iban", iban);
    }

    /** The levels of the centre's loyalty programme, from the lowest. */
    public static List<NivelLoyalty> LoyaltyObtenerNiveles(Context ctx) throws Excepcion {
        // The TypeToken keeps NivelLoyalty as the element type; with a plain List.class the
        // elements would come back untyped.
        return Conexion.Llamar(SERVICIO, "LoyaltyObtenerNiveles", new TypeToken<List<NivelLoyalty>>() {}.getType(), ctx);
    }

    public static RespuestaAutenticar Autenticar(String usuario, String pass, String guidApp, String idDispositivo, String so,
                                                 String versionSo, Context ctx) throws Excepcion {
        // Besides the credentials, it sends guidApp, the device id, the operating system and its
        // version as separate pairs. The password goes under the name pass exactly as typed, and
        // the outcome is read as a RespuestaAutenticar.
        return Conexion.Llamar(SERVICIO, "Autenticar", RespuestaAutenticar.class, ctx, "usuario", usuario, "pass", pass,
                "guidApp", guidApp, "idDispositivo", idDispositivo, "so", so, "versionSo", versionSo);
    }

    public static Boolean EnviarMailRecuperacionPassword(String email, Context ctx) throws Excepcion {
        // Only the email is sent, and the Boolean answer is passed on unchanged.
        return Conexion.Llamar(SERVICIO, "EnviarMailRecuperacionPassword", Boolean.class, ctx, "email", email);
    }

    /** Signs up a new member at the configured centre; the member can then sign in with usuario and pass. */
    public static void RegistrarUsuario(String nombre, String usuario, String pass, Context ctx) throws Excepcion {
        // The result is read as Void and dropped, so the caller learns of a failed sign-up only
        // through the Excepcion that Llamar throws.
        Conexion.Llamar(SERVICIO, "RegistrarUsuario", Void.class, ctx, "nombre", nombre, "usuario", usuario, "pass", pass);
    }

    /** Signs in the member that the Facebook sign-in page handed back (its token) to the configured centre. */
    public static RespuestaAutenticar AutenticarFacebook(String token, String guidApp, String idDispositivo, String so, String versionSo,
                                                         Context ctx) throws Excepcion {
        // Uses the same answer type and device pairs as Autenticar, with the token in place of
        // usuario and pass, so both sign-in paths end in the same RespuestaAutenticar handling.
        return Conexion.Llamar(SERVICIO, "AutenticarFacebook", RespuestaAutenticar.class, ctx, "token", token, "guidApp", guidApp,
                "idDispositivo", idDispositivo, "so", so, "versionSo", versionSo);
    }

    /**
     * All thirteen fields go in one call. A null fechaNacimiento is sent as null instead of being
     * formatted, while any other date becomes text, for example the fifth of March 1990 gives
     * "05/03/1990". SimpleDateFormat keeps mutable state, so a new one is built per call instead
     * of being shared. Locale.US keeps the digits plain ASCII whatever the device language.
     */
    public static Boolean ActualizarInformacionPersonal(String fotografia, String nombre, String apellido1, String apellido2, String movil,
                                                        String email, String sexo, Date fechaNacimiento, String domicilio, String cp,
                                                        String poblacion, String provincia, String telefono, Context ctx) throws Excepcion {
        // The birth date travels in the normal form (dd/MM/yyyy) in which the server also answers it.
        return Conexion.Llamar(SERVICIO, "ActualizarInformacionPersonal", Boolean.class, ctx, "fotografia", fotografia, "nombre", nombre,
                "apellido1", apellido1, "apellido2", apellido2, "movil", movil, "email", email, "sexo", sexo,
                "fechaNacimiento", fechaNacimiento == null ? null : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(fechaNacimiento),
                "domicilio", domicilio, "cp", cp, "poblacion", poblacion, "provincia", provincia, "telefono", telefono);
    }

    public static Boolean ModificarInformacionPrivacidad(String mostrarPerfil, boolean permitirLocalizar, boolean mostrarNombre,
                                                         boolean mostrarCiudad, boolean mostrarEmail, boolean mostrarMovil,
                                                         boolean autorizaInformacionComercial, boolean autorizaUsoImagen,
                                                         boolean noDeseoRecibirComunicacionesViaEmail,
                                                         boolean noDeseoRecibirComunicacionesViaSMS, Context ctx) throws Excepcion {
        // mostrarPerfil is the only setting passed as text. The nine boolean flags follow it, each
        // under its own name, in the order of the parameters.
        return Conexion.Llamar(SERVICIO, "ModificarInformacionPrivacidad", Boolean.class, ctx, "mostrarPerfil", mostrarPerfil,
                "permitirLocalizar", permitirLocalizar, "mostrarNombre", mostrarNombre, "mostrarCiudad", mostrarCiudad,
                "mostrarEmail", mostrarEmail, "mostrarMovil", mostrarMovil, "autorizaInformacionComercial", autorizaInformacionComercial,
                "autorizaUsoImagen", autorizaUsoImagen, "noDeseoRecibirComunicacionesViaEmail", noDeseoRecibirComunicacionesViaEmail,
                "noDeseoRecibirComunicacionesViaSMS", noDeseoRecibirComunicacionesViaSMS);
    }

    public static Boolean ActualizarInformacionDisponibilidadAvisoPartidas(FichaInformacionDisponibilidadAvisoPartidas infoDisponibilidad,
                                                                           Context ctx) throws Excepcion {
        // The whole object goes as one value under infoDisponibilidad. It is the same type that
        // ObtenerFichaInformacionDisponibilidadAvisoPartidas returns, so a read, edit and write
        // round trip needs no conversion.
        return Conexion.Llamar(SERVICIO, "ActualizarInformacionDisponibilidadAvisoPartidas", Boolean.class, ctx,
                "infoDisponibilidad", infoDisponibilidad);
    }

    /** The cuotas on sale of tipo ("" for every kind) whose description holds texto ("" for all). */
    public static List<RegistroListadoCuotasParaVenta> ObtenerCuotasDisponiblesParaVenta(String tipo, String texto, Context ctx) throws Excepcion {
        // Both filters are sent as given. The empty-string cases in the note above rely on the
        // caller passing "" and not null.
        return Conexion.Llamar(SERVICIO, "ObtenerCuotasDisponiblesParaVenta", new TypeToken<List<RegistroListadoCuotasParaVenta>>() {}.getType(),
                ctx, "tipo", tipo, "texto", texto);
    }

    public static FichaInformacionPersonal ObtenerFichaInformacionPersonal(Context ctx) throws Excepcion {
        // This is the read side of the personal data that ActualizarInformacionPersonal writes
        // field by field.
        return Conexion.Llamar(SERVICIO, "ObtenerFichaInformacionPersonal", FichaInformacionPersonal.class, ctx);
    }

    /** The bonos on sale in idCategoria (0 for all) whose name or description holds texto. */
    public static List<RegistroOpcionCompraBono> ObtenerBonosDisponiblesParaVenta2(int idCategoria, String texto, Context ctx) throws Excepcion {
        // ObtenerBonosDisponiblesParaVenta takes no filters. This form sends idCategoria and texto
        // and reads RegistroOpcionCompraBono elements, the type ObtenerInformacionAltaBono also
        // returns for a single bono.
        return Conexion.Llamar(SERVICIO, "ObtenerBonosDisponiblesParaVenta2", new TypeToken<List<RegistroOpcionCompraBono>>() {}.getType(),
                ctx, "idCategoria", idCategoria, "texto", texto);
    }

    public static List<RegistroListadoNivelesDeportes> ObtenerInformacionNivelDeJuego(Context ctx) throws Excepcion {
        // The list is typed by TypeToken. ActualizarInformacionNivelDeJuego changes one sport at a
        // time, selected by idDeporte.
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionNivelDeJuego", new TypeToken<List<RegistroListadoNivelesDeportes>>() {}.getType(), ctx);
    }

    public static List<RegistroListadoTarjeta> ObtenerTarjetasCliente(Context ctx) throws Excepcion {
        // No method here adds a card directly. A new card is registered on the page whose URL
        // ObtenerUriRegistroNuevaTarjeta returns, and EliminarTarjetaCliente removes one by
        // idTarjeta.
        return Conexion.Llamar(SERVICIO, "ObtenerTarjetasCliente", new TypeToken<List<RegistroListadoTarjeta>>() {}.getType(), ctx);
    }

    public static Double ObtenerSaldoActual(Context ctx) throws Excepcion {
        // The balance arrives as a boxed Double. The balance-paid operations further down,
        // CrearBonoYPagarConSaldo, CobrarDeudaConSaldo and the transfers, are separate calls that
        // do not read this value.
        return Conexion.Llamar(SERVICIO, "ObtenerSaldoActual", Double.class, ctx);
    }

    public static LoyaltyInformacionCliente LoyaltyObtenerInformacionCliente(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "LoyaltyObtenerInformacionCliente", LoyaltyInformacionCliente.class, ctx);
    }

    public static FichaInformacionPrivacidad ObtenerFichaInformacionPrivacidad(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerFichaInformacionPrivacidad", FichaInformacionPrivacidad.class, ctx);
    }

    /** The URL of the page where the member registers a new card. */
    public static String ObtenerUriRegistroNuevaTarjeta(Context ctx) throws Excepcion {
        // This returns a URL, not a card; the registration itself happens on that page, outside
        // this class.
        return Conexion.Llamar(SERVICIO, "ObtenerUriRegistroNuevaTarjeta", String.class, ctx);
    }

    public static List<RegistroListadoBono> ObtenerBonosDisponibles(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerBonosDisponibles", new TypeToken<List<RegistroListadoBono>>() {}.getType(), ctx);
    }

    /** The latest numero movements of the member's bonos, newest first. */
    public static List<RegistroListadoMovimientoBono> ObtenerMovimientosBonos(int numero, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerMovimientosBonos", new TypeToken<List<RegistroListadoMovimientoBono>>() {}.getType(), ctx,
                "numero", numero);
    }

    /** The URL of the card payment that renews a cuota. */
    public static String ObtenerUriCarroCompraRenovacionCuota(int idCuota, String tipo, String fechaRenovacion, Context ctx) throws Excepcion {
        // fechaRenovacion is a String passed as is, unlike the birth date in
        // ActualizarInformacionPersonal, so the caller must already hold it in the required text
        // form.
        return Conexion.Llamar(SERVICIO, "ObtenerUriCarroCompraRenovacionCuota", String.class, ctx, "idCuota", idCuota, "tipo", tipo,
                "fechaRenovacion", fechaRenovacion);
    }

    public static List<RegistroListadoCuota> ObtenerCuotasActivas(Context ctx) throws Excepcion {
        // Active and earlier cuotas come from two separate calls that share the element type
        // RegistroListadoCuota.
        return Conexion.Llamar(SERVICIO, "ObtenerCuotasActivas", new TypeToken<List<RegistroListadoCuota>>() {}.getType(), ctx);
    }

    public static List<RegistroListadoCuota> ObtenerCuotasAnteriores(Context ctx) throws Excepcion {
        // This uses the same element type as ObtenerCuotasActivas, and it is also what
        // ObtenerDetalleCuota returns for a single cuota.
        return Conexion.Llamar(SERVICIO, "ObtenerCuotasAnteriores", new TypeToken<List<RegistroListadoCuota>>() {}.getType(), ctx);
    }

    public static Boolean ActualizarInformacionNivelDeJuego(int idDeporte, String nombreDeporte, String idNivel, String nivel, String posicion,
                                                            int idPosicion, Context ctx) throws Excepcion {
        // Both the ids and the display names of sport, level and position are sent. idNivel is a
        // String, while idDeporte and idPosicion are ints.
        return Conexion.Llamar(SERVICIO, "ActualizarInformacionNivelDeJuego", Boolean.class, ctx, "idDeporte", idDeporte,
                "nombreDeporte", nombreDeporte, "idNivel", idNivel, "nivel", nivel, "posicion", posicion, "idPosicion", idPosicion);
    }

    /** The URL of the card payment that buys a bono. */
    public static String ObtenerUriCarroCompraBono(int idBono, Context ctx) throws Excepcion {
        // There are four ways to buy a bono here: this card URL, payment from the balance, and
        // payment at the centre, plus a 2 form of each that also carries idMonitor.
        return Conexion.Llamar(SERVICIO, "ObtenerUriCarroCompraBono", String.class, ctx, "idBono", idBono);
    }

    /** As ObtenerUriCarroCompraBono, for a bono bought through a monitor. */
    public static String ObtenerUriCarroCompraBono2(int idBono, String idMonitor, Context ctx) throws Excepcion {
        // This is the same call as ObtenerUriCarroCompraBono with idMonitor added as a String
        // beside the int idBono.
        return Conexion.Llamar(SERVICIO, "ObtenerUriCarroCompraBono2", String.class, ctx, "idBono", idBono, "idMonitor", idMonitor);
    }

    public static List<RegistroListadoCategoriaBonoALaVenta> ObtenerCategoriasBonosDisponiblesParaVenta(Context ctx) throws Excepcion {
        // The element type is RegistroListadoCategoriaBonoALaVenta, which
        // ObtenerBonosDisponiblesParaVenta2 does not use; that method filters by an int
        // idCategoria.
        return Conexion.Llamar(SERVICIO, "ObtenerCategoriasBonosDisponiblesParaVenta",
                new TypeToken<List<RegistroListadoCategoriaBonoALaVenta>>() {}.getType(), ctx);
    }

    /** Another member's public profile: name, photo and level in each sport. */
    public static FichaPerfilPublico ObtenerPerfilPublico(int idCliente, Context ctx) throws Excepcion {
        // idCliente names the other member, the same parameter name that
        // ServicioMensajes.ObtenerConversacion uses for the other party.
        return Conexion.Llamar(SERVICIO, "ObtenerPerfilPublico", FichaPerfilPublico.class, ctx, "idCliente", idCliente);
    }

    /** The member's circle: friends and related members. */
    public static List<RegistroListadoAmigo> ObtenerCirculo(Context ctx) throws Excepcion {
        // Returns RegistroListadoAmigo elements, the type ServicioMensajes.ObtenerDestinatarios
        // also returns, so circle entries and message recipients share one shape.
        return Conexion.Llamar(SERVICIO, "ObtenerCirculo", new TypeToken<List<RegistroListadoAmigo>>() {}.getType(), ctx);
    }

    /** The URL of the card payment that tops up the balance with an offer. */
    public static String ObtenerUriCarroCompraSaldo2(int idOferta, double importe, Context ctx) throws Excepcion {
        // importe is a double sent without rounding, so 19.999 would go over as 19.999 and not as
        // 20.00.
        return Conexion.Llamar(SERVICIO, "ObtenerUriCarroCompraSaldo2", String.class, ctx, "idOferta", idOferta, "importe", importe);
    }

    public static FichaNivelDeporte ObtenerFichaNivelDeporte(int idDeporte, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerFichaNivelDeporte", FichaNivelDeporte.class, ctx, "idDeporte", idDeporte);
    }

    public static Boolean CobrarDeudaConSaldo(String idDeuda, Context ctx) throws Excepcion {
        // Debt ids are Strings here and in ObtenerUrlPagoDeuda and ObtenerDetalleDeuda, unlike the
        // int ids of bonos and cuotas.
        return Conexion.Llamar(SERVICIO, "CobrarDeudaConSaldo", Boolean.class, ctx, "idDeuda", idDeuda);
    }

    /** The URL of the card payment of a debt. */
    public static String ObtenerUrlPagoDeuda(String idDeuda, Context ctx) throws Excepcion {
        // This is the card alternative to CobrarDeudaConSaldo for the same idDeuda.
        return Conexion.Llamar(SERVICIO, "ObtenerUrlPagoDeuda", String.class, ctx, "idDeuda", idDeuda);
    }

    public static DetalleDeuda ObtenerDetalleDeuda(String idDeuda, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerDetalleDeuda", DetalleDeuda.class, ctx, "idDeuda", idDeuda);
    }

    public static List<RegistroListadoDeudas> ObtenerDeudas(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerDeudas", new TypeToken<List<RegistroListadoDeudas>>() {}.getType(), ctx);
    }

    public static DetalleCargo ObtenerDetalleCargo(String idCargo, Context ctx) throws Excepcion {
        // Ordinary charges are keyed by a String idCargo, like debts.
        return Conexion.Llamar(SERVICIO, "ObtenerDetalleCargo", DetalleCargo.class, ctx, "idCargo", idCargo);
    }

    public static List<RegistroListadoCargo> ObtenerUltimosCargos(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerUltimosCargos", new TypeToken<List<RegistroListadoCargo>>() {}.getType(), ctx);
    }

    public static InfoDetalleCargoBancario ObtenerDetalleCargoBancario(String referencia, Context ctx) throws Excepcion {
        // Bank charges are keyed by a referencia String instead of the idCargo used for ordinary
        // charges.
        return Conexion.Llamar(SERVICIO, "ObtenerDetalleCargoBancario", InfoDetalleCargoBancario.class, ctx, "referencia", referencia);
    }

    /** cantidad bank charges from position desde, newest first. */
    public static List<RegistroListadoCargoBancario> ObtenerCargosBancarios(int desde, int cantidad, Context ctx) throws Excepcion {
        // desde and cantidad form a window. For example, desde 20 and cantidad 10 ask for
        // positions 20 to 29, and the next page starts at desde 30.
        return Conexion.Llamar(SERVICIO, "ObtenerCargosBancarios", new TypeToken<List<RegistroListadoCargoBancario>>() {}.getType(), ctx,
                "desde", desde, "cantidad", cantidad);
    }

    public static Boolean EliminarTarjetaCliente(int idTarjeta, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "EliminarTarjetaCliente", Boolean.class, ctx, "idTarjeta", idTarjeta);
    }

    public static Boolean EnviarPasswordCambiar(String nuevaContrasenya, Context ctx) throws Excepcion {
        // Only the new password is sent, under nuevaContrasenya; this method asks for no current
        // password.
        return Conexion.Llamar(SERVICIO, "EnviarPasswordCambiar", Boolean.class, ctx, "nuevaContrasenya", nuevaContrasenya);
    }

    public static RegistroListadoCuota ObtenerDetalleCuota(int idCuota, String tipo, Context ctx) throws Excepcion {
        // idCuota with tipo identifies the cuota, the same pair
        // ObtenerUriCarroCompraRenovacionCuota takes along with a renewal date.
        return Conexion.Llamar(SERVICIO, "ObtenerDetalleCuota", RegistroListadoCuota.class, ctx, "idCuota", idCuota, "tipo", tipo);
    }

    /** The URL of the card payment that buys a new cuota. */
    public static String ObtenerUriCarroCompraCuotaNueva(String identificador, String tipo, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerUriCarroCompraCuotaNueva", String.class, ctx, "identificador", identificador, "tipo", tipo);
    }

    /** Gives the member the bono on sale idBono, to be paid at the centre. */
    public static Boolean CrearBonoYDejarPendienteDePagoEnCentro(int idBono, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "CrearBonoYDejarPendienteDePagoEnCentro", Boolean.class, ctx, "idBono", idBono);
    }

    public static Boolean CrearBonoYDejarPendienteDePagoEnCentro2(int idBono, String idMonitor, Context ctx) throws Excepcion {
        // This is the monitor form of CrearBonoYDejarPendienteDePagoEnCentro: idMonitor is added
        // as a String, and the rest of the call is unchanged.
        return Conexion.Llamar(SERVICIO, "CrearBonoYDejarPendienteDePagoEnCentro2", Boolean.class, ctx, "idBono", idBono, "idMonitor", idMonitor);
    }

    /** Gives the member the bono on sale idBono, paid with the balance. */
    public static Boolean CrearBonoYPagarConSaldo(int idBono, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "CrearBonoYPagarConSaldo", Boolean.class, ctx, "idBono", idBono);
    }

    public static Boolean CrearBonoYPagarConSaldo2(int idBono, String idMonitor, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "CrearBonoYPagarConSaldo2", Boolean.class, ctx, "idBono", idBono, "idMonitor", idMonitor);
    }

    public static OpcionesPagoReservaAgenda ObtenerOpcionesPagoBono(int idBono, Context ctx) throws Excepcion {
        // Reuses OpcionesPagoReservaAgenda, the agenda's payment-options type, to list how a bono
        // can be paid.
        return Conexion.Llamar(SERVICIO, "ObtenerOpcionesPagoBono", OpcionesPagoReservaAgenda.class, ctx, "idBono", idBono);
    }

    public static RegistroListadoBono ObtenerDetalleBonoDisponible(int idBono, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerDetalleBonoDisponible", RegistroListadoBono.class, ctx, "idBono", idBono);
    }

    public static List<RegistroListadoMovimientoBono> ObtenerBonosDisponiblesParaVenta(Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "ObtenerBonosDisponiblesParaVenta", new TypeToken<List<RegistroListadoMovimientoBono>>() {}.getType(), ctx);
    }

    /** Moves importe of the balance to the member whose QR code is codigo. */
    public static RespuestaPeticion TransferirSaldoQR(String codigo, double importe, Context ctx) throws Excepcion {
        // Both transfer methods answer with RespuestaPeticion, unlike the Boolean most updates in
        // this class return. importe is sent unrounded.
        return Conexion.Llamar(SERVICIO, "TransferirSaldoQR", RespuestaPeticion.class, ctx, "codigo", codigo, "importe", importe);
    }

    /** Moves importe of the balance to the member idAmigo of the circle. */
    public static RespuestaPeticion TransferirSaldo(int idAmigo, double importe, Context ctx) throws Excepcion {
        // Same as TransferirSaldoQR, except that the recipient is named by the int idAmigo instead
        // of a scanned code.
        return Conexion.Llamar(SERVICIO, "TransferirSaldo", RespuestaPeticion.class, ctx, "idAmigo", idAmigo, "importe", importe);
    }

    public static List<RegistroListadoFicherosGrupoColaborativo> ObtenerFicheros(Context ctx) throws Excepcion {
        // Returns the collaborative-group file record. ObtenerUriFichero takes an int idFichero to
        // fetch a download URL for one file.
        return Conexion.Llamar(SERVICIO, "ObtenerFicheros", new TypeToken<List<RegistroListadoFicherosGrupoColaborativo>>() {}.getType(), ctx);
    }

    public static List<RegistroOpcionCompraSaldo> ObtenerOpcionesCompraSaldo(Context ctx) throws Excepcion {
        // The purchase options are typed by TypeToken. ObtenerUriCarroCompraSaldo2 takes an
        // idOferta and an importe to start a top-up.
        return Conexion.Llamar(SERVICIO, "ObtenerOpcionesCompraSaldo", new TypeToken<List<RegistroOpcionCompraSaldo>>() {}.getType(), ctx);
    }

    public static List<RegistroOperacionSaldo> ObtenerOperacionesMonedero(Context ctx) throws Excepcion {
        // The wallet's operations come back as RegistroOperacionSaldo elements, typed by
        // TypeToken.
        return Conexion.Llamar(SERVICIO, "ObtenerOperacionesMonedero", new TypeToken<List<RegistroOperacionSaldo>>() {}.getType(), ctx);
    }

    /** Deletes the member's account; motivo says why ("" when not given). */
    public static Boolean AnularCuentaUsuario(String motivo, Context ctx) throws Excepcion {
        return Conexion.Llamar(SERVICIO, "AnularCuentaUsuario", Boolean.class, ctx, "motivo", motivo);
    }

    public static FichaInformacionDisponibilidadAvisoPartidas ObtenerFichaInformacionDisponibilidadAvisoPartidas(Context ctx) throws Excepcion {
        // This is the read side of ActualizarInformacionDisponibilidadAvisoPartidas; the returned
        // object can be edited and sent back as infoDisponibilidad.
        return Conexion.Llamar(SERVICIO, "ObtenerFichaInformacionDisponibilidadAvisoPartidas", FichaInformacionDisponibilidadAvisoPartidas.class, ctx);
    }

    /** The download URL of one of the member's files (Utils.CargarObtenerUriFichero). */
    public static String ObtenerUriFichero(int idFichero, Context ctx) throws Excepcion {
        // idFichero is an int sent alone, and the answer is only a URL string.
        return Conexion.Llamar(SERVICIO, "ObtenerUriFichero", String.class, ctx, "idFichero", idFichero);
    }
}
