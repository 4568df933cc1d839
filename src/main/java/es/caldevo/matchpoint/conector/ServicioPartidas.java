/*
 * Drives the match screens, with one Conexion.Llamar call per method under the ServicioPartidas
 * name. A match that exists is named by idPartida. Before it exists, it is described by court
 * (idRecurso), grid (idCuadro), sport, day and start and end times, so most methods repeat that
 * key set. The path runs from the grid and its free-slot courts to the match card, then through
 * pricing helpers (bonos, promo codes, extras) whose results feed ApuntarseAPartida7. Dates and
 * times travel as strings that are not parsed or checked here.
 */
package es.caldevo.matchpoint.conector;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import es.caldevo.matchpoint.library.AlertaConceptos.CargoExtraReserva;
import es.caldevo.matchpoint.library.Bonos.RegistroListadoBono;
import es.caldevo.matchpoint.library.Bonos.RespuestaObtenerInformacionAplicacionBonoAPartida;
import es.caldevo.matchpoint.library.Colaborativa.RegistroListadoMensajesGrupoColaborativo;
import es.caldevo.matchpoint.library.Colaborativa.RespuestraEnviarMensaje;
import es.caldevo.matchpoint.library.club.RegistroListadoNivel;
import es.caldevo.matchpoint.library.cuenta.RegistroListadoAmigo;
import es.caldevo.matchpoint.library.home.OpcionesRecursoDesdeCuadroReservas;
import es.caldevo.matchpoint.library.home.RespuestaObtenerCuadroPartidas;
import es.caldevo.matchpoint.library.partidas.ConfiguracionPAraIntroducirResultadosPartida;
import es.caldevo.matchpoint.library.partidas.EvolucionNivel;
import es.caldevo.matchpoint.library.partidas.FichaEstadisticasJugador;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.InformacionDifusionPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.partidas.RespuestaApuntarseAPartida;
import es.caldevo.matchpoint.library.partidas.RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida;
import es.caldevo.matchpoint.library.partidas.ResultadoPartida;
import es.caldevo.matchpoint.library.partidas.SolicitudIngresoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Excepcion;

/**
 * Matches and the member's play: the centre's open matches and the grid to open one, one match
 * (joining, paying, leaving, its waiting list, join requests, scope, chat, comments, results,
 * challenges and sharing), and the member's level evolution and ranking statistics per sport.
 */
public class ServicioPartidas {

    /**
     * This is the first argument of every Llamar call in this class; each method still names its
     * own operation.
     */
    private static final String SERVICIO = "ServicioPartidas";

    /** The member's level in the sport over time, oldest first. */
    public static List<EvolucionNivel> ObtenerEvolucionNivel(int idDeporte, Context ctx) throws Excepcion {
        // The TypeToken keeps EvolucionNivel as the element type of the per-sport history.
        return Conexion.Llamar(SERVICIO, "ObtenerEvolucionNivel", new TypeToken<List<EvolucionNivel>>() {}.getType(), ctx, "idDeporte", idDeporte);
    }

    public static FichaEstadisticasJugador ObtenerEstadisticasRanking(int idDeporte, Context ctx) throws Excepcion {
        // Ranking statistics are read for one sport at a time, selected by idDeporte.
        return Conexion.Llamar(SERVICIO, "ObtenerEstadisticasRanking", FichaEstadisticasJugador.class, ctx, "idDeporte", idDeporte);
    }

    /** The centre's open matches, soonest first. */
    public static List<RegistroListadoPartida> ObtenerListadoPartidasAbiertas(Context ctx) throws Excepcion {
        // Nothing but the context is sent; the list is typed by TypeToken.
        return Conexion.Llamar(SERVICIO, "ObtenerListadoPartidasAbiertas", new TypeToken<List<RegistroListadoPartida>>() {}.getType(), ctx);
    }

    /** The grid to open a match on for the day fecha (dd/MM/yyyy). */
    public static RespuestaObtenerCuadroPartidas ObtenerCuadroPartidas(String fecha, Context ctx) throws Excepcion {
        // fecha is passed as text and is not parsed here.
        return Conexion.Llamar(SERVICIO, "ObtenerCuadroPartidas", RespuestaObtenerCuadroPartidas.class, ctx, "fecha", fecha);
    }

    /** The courts on which a match can be opened at a free slot of the grid. */
    public static OpcionesRecursoDesdeCuadroReservas ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas(int idDeporte, int idCuadro, int idRecurso, int idHorario,
            int idModalidad, String fecha, String horaInicio, String horaFin, Context ctx) throws Excepcion {
        // A free slot is named by sport, grid, court, horario and modalidad ids plus the day and
        // times. idHorario appears in no other method of this class.
        return Conexion.Llamar(SERVICIO, "ObtenerOpcionesRecursoDesdeCuadroParaAbrirPartidas", OpcionesRecursoDesdeCuadroReservas.class, ctx,
                "idDeporte", idDeporte, "idCuadro", idCuadro, "idRecurso", idRecurso, "idHorario", idHorario, "idModalidad", idModalidad,
                "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin);
    }

    /** A match by its id; with idPartida 0, the match still to open on that court, day and time. */
    public static FichaInformacionPistaPartida ObtenerFichaInformacionPistaPartida4(int idPartida, int idCentro, int idDeporte, int idCuadro, int idRecurso,
            String fecha, String horaInicio, String horaFin, int idModalidad, Context ctx) throws Excepcion {
        // This card's key set (centre, sport, grid, court, day, times, modalidad) is the one
        // ApuntarseAPartida7 takes, so values read from the card can be reused to join or open the
        // match.
        return Conexion.Llamar(SERVICIO, "ObtenerFichaInformacionPistaPartida4", FichaInformacionPistaPartida.class, ctx,
                "idPartida", idPartida, "idCentro", idCentro, "idDeporte", idDeporte, "idCuadro", idCuadro, "idRecurso", idRecurso,
                "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin, "idModalidad", idModalidad);
    }

    /**
     * Takes a place in team equipo (A or B) of the match (idPartida 0 opens it) and pays it by
     * formaPago: "centro", "saldo" or "tarjeta"; with idJugadorSolicitante, that player's place.
     */
    public static RespuestaApuntarseAPartida ApuntarseAPartida7(int idCentro, int idDeporte, int idCuadro, int idRecurso, String fecha, int idPartida,
            String equipo, String posicion, boolean todosNiveles, String idNivelMinimo, String idNivelMaximo, String sexo, boolean soloAmigos,
            String formaPago, String horaInicio, String horaFin, String alcance, String comentario, boolean puntuaRanking, List<ConceptoPago> conceptos,
            int idJugadorSolicitante, int idModalidad, Context ctx) throws Excepcion {
        // The twenty-two values are sent in signature order. conceptos goes over as one
        // List<ConceptoPago> value. Levels go here as idNivelMinimo and idNivelMaximo, while
        // ActualizarAmbitoPartida takes level names.
        return Conexion.Llamar(SERVICIO, "ApuntarseAPartida7", RespuestaApuntarseAPartida.class, ctx,
                "idCentro", idCentro, "idDeporte", idDeporte, "idCuadro", idCuadro, "idRecurso", idRecurso, "fecha", fecha, "idPartida", idPartida,
                "equipo", equipo, "posicion", posicion, "todosNiveles", todosNiveles, "idNivelMinimo", idNivelMinimo, "idNivelMaximo", idNivelMaximo,
                "sexo", sexo, "soloAmigos", soloAmigos, "formaPago", formaPago, "horaInicio", horaInicio, "horaFin", horaFin, "alcance", alcance,
                "comentario", comentario, "puntuaRanking", puntuaRanking, "conceptos", conceptos, "idJugadorSolicitante", idJugadorSolicitante,
                "idModalidad", idModalidad);
    }

    /** Leaves the match (the place of player idJugador). */
    public static Boolean AnularParticipacionEnPartida(int idPartida, int idJugador, Context ctx) throws Excepcion {
        // Leaving names both the match and the player's place, and the only answer is a Boolean.
        return Conexion.Llamar(SERVICIO, "AnularParticipacionEnPartida", Boolean.class, ctx, "idPartida", idPartida, "idJugador", idJugador);
    }

    public static Boolean ApuntarseAListaDeEspera(int idPartida, int idCentro, int idRecurso, int idDeporte, String horaInicio, String horaFin,
            String fecha, Context ctx) throws Excepcion {
        // Joining the waiting list sends idPartida and the slot keys, but no grid or modalidad id.
        return Conexion.Llamar(SERVICIO, "ApuntarseAListaDeEspera", Boolean.class, ctx, "idPartida", idPartida, "idCentro", idCentro,
                "idRecurso", idRecurso, "idDeporte", idDeporte, "horaInicio", horaInicio, "horaFin", horaFin, "fecha", fecha);
    }

    /** Leaves the waiting list; the screen sends the match's id as idListaEsperaOIdJugador. */
    public static Boolean DesapuntarseAListaDeEsperaDePartida(int idListaEsperaOIdJugador, int idCentro, int idRecurso, int idDeporte, String horaInicio,
            String horaFin, String fecha, Context ctx) throws Excepcion {
        // Whatever the caller puts in the first id is sent unchanged, together with the same slot
        // keys that ApuntarseAListaDeEspera takes.
        return Conexion.Llamar(SERVICIO, "DesapuntarseAListaDeEsperaDePartida", Boolean.class, ctx, "idListaEsperaOIdJugador", idListaEsperaOIdJugador,
                "idCentro", idCentro, "idRecurso", idRecurso, "idDeporte", idDeporte, "horaInicio", horaInicio, "horaFin", horaFin, "fecha", fecha);
    }

    /** Asks the organiser of a private match to let the member in. */
    public static Boolean SolicitarIngresarEnPartida(int idPartida, String comentario, Context ctx) throws Excepcion {
        // Only the match and a free comment are sent; the answer is a Boolean, not the request
        // itself.
        return Conexion.Llamar(SERVICIO, "SolicitarIngresarEnPartida", Boolean.class, ctx, "idPartida", idPartida, "comentario", comentario);
    }

    public static List<SolicitudIngresoPartida> ObtenerSolicitudesIngresoPartida(int idPartida, Context ctx) throws Excepcion {
        // The requests read here are what AceptarSolicitudIngresoEnPartida acts on, one
        // idSolicitud at a time.
        return Conexion.Llamar(SERVICIO, "ObtenerSolicitudesIngresoPartida", new TypeToken<List<SolicitudIngresoPartida>>() {}.getType(), ctx,
                "idPartida", idPartida);
    }

    /** The organiser lets the member of the request in: it takes a free place of the match. */
    public static Boolean AceptarSolicitudIngresoEnPartida(int idSolicitud, Context ctx) throws Excepcion {
        // Accepting takes only idSolicitud; the match is not named again.
        return Conexion.Llamar(SERVICIO, "AceptarSolicitudIngresoEnPartida", Boolean.class, ctx, "idSolicitud", idSolicitud);
    }

    /** Saves the scope of the match (levels by name, sex, alcance: todos, privada, solo_amigos, solo_registrados_rating_externo) and answers the match. */
    public static FichaInformacionPistaPartida ActualizarAmbitoPartida(int idPartida, boolean todosNiveles, String nivelMinimo, String nivelMaximo, String sexo,
            String alcance, boolean puntuaRanking, Context ctx) throws Excepcion {
        // Levels go by name (nivelMinimo, nivelMaximo) instead of the ids ApuntarseAPartida7 uses.
        // The updated match comes back as a full FichaInformacionPistaPartida.
        return Conexion.Llamar(SERVICIO, "ActualizarAmbitoPartida", FichaInformacionPistaPartida.class, ctx, "idPartida", idPartida,
                "todosNiveles", todosNiveles, "nivelMinimo", nivelMinimo, "nivelMaximo", nivelMaximo, "sexo", sexo, "alcance", alcance,
                "puntuaRanking", puntuaRanking);
    }

    /** The levels a match of the sport can be opened for. */
    public static List<RegistroListadoNivel> ObtenerNivelesPosiblesAperturaPartida(int idDeporte, Context ctx) throws Excepcion {
        // The token names ArrayList instead of List; it still fits the declared List return.
        return Conexion.Llamar(SERVICIO, "ObtenerNivelesPosiblesAperturaPartida", new TypeToken<ArrayList<RegistroListadoNivel>>() {}.getType(), ctx,
                "idDeporte", idDeporte);
    }

    /** The bonos of the member that can pay this match. */
    public static List<RegistroListadoBono> ObtenerBonosDisponiblesPagoPartida(int idPartida, int idCentro, int idDeporte, int idCuadro, int idRecurso,
            String fecha, String horaInicio, String horaFin, Context ctx) throws Excepcion {
        // Takes the same key set as ObtenerFichaInformacionPistaPartida4 without modalidad, so a
        // match not yet opened (idPartida 0) can also be priced with bonos.
        return Conexion.Llamar(SERVICIO, "ObtenerBonosDisponiblesPagoPartida", new TypeToken<List<RegistroListadoBono>>() {}.getType(), ctx,
                "idPartida", idPartida, "idCentro", idCentro, "idDeporte", idDeporte, "idCuadro", idCuadro, "idRecurso", idRecurso,
                "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin);
    }

    /** What the bono takes off the match's court and light amounts. */
    public static RespuestaObtenerInformacionAplicacionBonoAPartida ObtenerInformacionAplicacionBonoAPartida(int idBono, int idRecurso, String fecha,
            String horaInicio, String horaFin, double importeReserva, double importeLuz, Context ctx) throws Excepcion {
        // The current court and light amounts are sent as doubles together with the bono and slot.
        // The promo-code counterpart takes the same pair of amounts.
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionAplicacionBonoAPartida", RespuestaObtenerInformacionAplicacionBonoAPartida.class, ctx,
                "idBono", idBono, "idRecurso", idRecurso, "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin,
                "importeReserva", importeReserva, "importeLuz", importeLuz);
    }

    /** Whether the promo code exists and has not been used. */
    public static Boolean ConsultarCodigoPromocionDisponible(String codigo, int idRecurso, int idReserva, String fecha, String horaInicio, String horaFin,
            Context ctx) throws Excepcion {
        // Checks only that the code is available. ObtenerInformacionAplicacionCodigoPromocion,
        // with the same keys plus the two amounts, then gives the discount itself.
        return Conexion.Llamar(SERVICIO, "ConsultarCodigoPromocionDisponible", Boolean.class, ctx, "codigo", codigo, "idRecurso", idRecurso,
                "idReserva", idReserva, "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin);
    }

    /** What the promo code takes off the match's court and light amounts. */
    public static RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida ObtenerInformacionAplicacionCodigoPromocion(String codigo, int idRecurso,
            int idReserva, String fecha, String horaInicio, String horaFin, double importeReserva, double importeLuz, Context ctx) throws Excepcion {
        // Mirrors ObtenerInformacionAplicacionBonoAPartida, with a code and idReserva in place of
        // idBono.
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionAplicacionCodigoPromocion", RespuestaObtenerInformacionAplicacionCodigoPromocionAPartida.class, ctx,
                "codigo", codigo, "idRecurso", idRecurso, "idReserva", idReserva, "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin,
                "importeReserva", importeReserva, "importeLuz", importeLuz);
    }

    /** The extra products the match offers (tipo "todos": featured and others), found by busqueda. */
    public static List<CargoExtraReserva> ObtenerCargosExtraPartidas(int idPartida, int idRecurso, String fecha, String horaInicio, String horaFin,
            String tipo, String busqueda, Context ctx) throws Excepcion {
        // tipo and busqueda are sent as given beside the match and slot keys; the list is typed by
        // TypeToken.
        return Conexion.Llamar(SERVICIO, "ObtenerCargosExtraPartidas", new TypeToken<List<CargoExtraReserva>>() {}.getType(), ctx,
                "idPartida", idPartida, "idRecurso", idRecurso, "fecha", fecha, "horaInicio", horaInicio, "horaFin", horaFin,
                "tipo", tipo, "busqueda", busqueda);
    }

    /** The match's chat messages after idUltimoMensaje (with 0, the latest ten), oldest first. */
    public static List<RegistroListadoMensajesGrupoColaborativo> ObtenerMensajesNuevosChatPartida(int idPartida, int idUltimoMensaje, Context ctx)
            throws Excepcion {
        // For polling, pass the id of the newest message already shown, or 0 on first load. The
        // answer comes oldest first, so it can be appended as it is.
        return Conexion.Llamar(SERVICIO, "ObtenerMensajesNuevosChatPartida", new TypeToken<List<RegistroListadoMensajesGrupoColaborativo>>() {}.getType(),
                ctx, "idPartida", idPartida, "idUltimoMensaje", idUltimoMensaje);
    }

    /** At most cantidad chat messages before idPrimerMensaje, oldest first. */
    public static List<RegistroListadoMensajesGrupoColaborativo> ObtenerMensajesAnterioresChatPartida(int idPartida, int idPrimerMensaje, int cantidad,
            Context ctx) throws Excepcion {
        // For scrolling back, pass the oldest shown id as idPrimerMensaje. With cantidad 20, at
        // most twenty older messages come back, oldest first, ready to be put before the ones
        // shown.
        return Conexion.Llamar(SERVICIO, "ObtenerMensajesAnterioresChatPartida",
                new TypeToken<List<RegistroListadoMensajesGrupoColaborativo>>() {}.getType(), ctx, "idPartida", idPartida,
                "idPrimerMensaje", idPrimerMensaje, "cantidad", cantidad);
    }

    public static RespuestraEnviarMensaje EnviarMensajeAChatPartida(int idPartida, String mensaje, Context ctx) throws Excepcion {
        // The match chat uses the same answer type as ServicioMensajes.EnviarMensaje.
        return Conexion.Llamar(SERVICIO, "EnviarMensajeAChatPartida", RespuestraEnviarMensaje.class, ctx, "idPartida", idPartida, "mensaje", mensaje);
    }

    /** The match's comments ("" when it has none). */
    public static String ObtenerObservacionesPartida(int idPartida, Context ctx) throws Excepcion {
        // The comments come back as a plain String.
        return Conexion.Llamar(SERVICIO, "ObtenerObservacionesPartida", String.class, ctx, "idPartida", idPartida);
    }

    public static ConfiguracionPAraIntroducirResultadosPartida ObtenerConfiguracionPAraIntroducirResultadosPartida(int idPartida, Context ctx)
            throws Excepcion {
        // Gives the setup the result screen needs before IntroducirResultadoPartida is called for
        // the same idPartida.
        return Conexion.Llamar(SERVICIO, "ObtenerConfiguracionPAraIntroducirResultadosPartida", ConfiguracionPAraIntroducirResultadosPartida.class, ctx,
                "idPartida", idPartida);
    }

    /** Sends the score of each set. */
    public static Boolean IntroducirResultadoPartida(int idPartida, ArrayList<ResultadoPartida> resultados, Context ctx) throws Excepcion {
        // resultados is declared as ArrayList, not List, and goes over as one value in the order
        // given.
        return Conexion.Llamar(SERVICIO, "IntroducirResultadoPartida", Boolean.class, ctx, "idPartida", idPartida, "resultados", resultados);
    }

    /** Members to challenge in the sport: the member's circle (circulo) or the others found by busqueda, cantidad from desde. */
    public static List<RegistroListadoAmigo> ObtenerListadoUsuariosParaRetar2Paginado(int idDeporte, boolean circulo, int desde, int cantidad,
            String busqueda, Context ctx) throws Excepcion {
        // circulo switches between the member's circle and a search. Paging works like the other
        // windowed calls, for example desde 0 and cantidad 15, then desde 15.
        return Conexion.Llamar(SERVICIO, "ObtenerListadoUsuariosParaRetar2Paginado", new TypeToken<List<RegistroListadoAmigo>>() {}.getType(), ctx,
                "idDeporte", idDeporte, "circulo", circulo, "desde", desde, "cantidad", cantidad, "busqueda", busqueda);
    }

    public static Boolean RetarAJugadores(int idPartida, List<Integer> idsJugadores, Context ctx) throws Excepcion {
        // The chosen players go as one List<Integer> value under idsJugadores.
        return Conexion.Llamar(SERVICIO, "RetarAJugadores", Boolean.class, ctx, "idPartida", idPartida, "idsJugadores", idsJugadores);
    }

    /** The text and link to forward the match. */
    public static InformacionDifusionPartida ObtenerInformacionParaDifundirPartida(int idPartida, Context ctx) throws Excepcion {
        // Only idPartida is sent; the text and link come back together in one
        // InformacionDifusionPartida.
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionParaDifundirPartida", InformacionDifusionPartida.class, ctx, "idPartida", idPartida);
    }

    /** The text and link to ask for a substitute of player idJugador. */
    public static InformacionDifusionPartida ObtenerInformacionParaDifundirEnlaceSustituto(int idJugador, int idPartida, Context ctx) throws Excepcion {
        // Same answer type as ObtenerInformacionParaDifundirPartida, with idJugador added to name
        // the place to fill.
        return Conexion.Llamar(SERVICIO, "ObtenerInformacionParaDifundirEnlaceSustituto", InformacionDifusionPartida.class, ctx,
                "idJugador", idJugador, "idPartida", idPartida);
    }
}
