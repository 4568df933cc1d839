package es.caldevo.matchpoint.library.reservas;

import java.io.Serializable;

/**
 * An option of a court booking, listed in FichaReserva. No caller reads its members yet.
 */
public class OpcionesReserva implements Serializable {
}
