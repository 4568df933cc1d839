/*
 * Only getters: no constructor or setter here assigns the two fields, so they stay null unless
 * filled from outside this class.
 */
package es.caldevo.matchpoint.library.AlertaCuentaBancaria;

/** The bank account the member's charges go to: its holder and IBAN. */
public class CuentaBancaria {

    private String titular;
    private String iban;

    public String getTitular() { return titular; }

    public String getIban() { return iban; }
}
