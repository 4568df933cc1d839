package es.caldevo.matchpoint.appclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.AlertaCodigosPromocion;
import es.caldevo.matchpoint.library.AlertaCodigosPromocion.OnCodigoSeleccinoado;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPago;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.AlertaOpcionesPagoDelegate;
import es.caldevo.matchpoint.library.AlertaOpcioonesPago.OpcionesDePago;
import es.caldevo.matchpoint.library.AlertaPerfilPlay.AlertaPerfilPlay;
import es.caldevo.matchpoint.library.partidas.FichaInformacionPistaPartida;
import es.caldevo.matchpoint.library.partidas.JugadorPartida;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.library.reservas.ConceptoPago;
import es.caldevo.matchpoint.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one match at a centre: binds each player slot, then drives cancelling, finding a
 * substitute, joining, payment and results through dialogs and background tasks.
 */
public class ActividadPartidasInfoCentro extends Actividad
{

    private AlertaPerfilPlay alertaPerfilPlay;
    private AlertaOpcionesPago alertaOpcionesPago;
    private AlertaCodigosPromocion alertaCodigosPromocion;

    /**
     * Zero means the user acts on their own behalf. Any other value makes joining pay for another
     * player's place, skipping the checks in buttonApuntarse_Click and hiding the options and
     * profile menus.
     */
    private int idJugadorSolicitante;
    /**
     * Team of the slot last tapped to join. It is overwritten on every join tap and sent with an
     * entry request.
     */
    private String equipoSeleccionado = "ns";
    /**
     * Passed into each payment options dialog and written back by its delegate, so the policy
     * checkbox keeps its last state between openings.
     */
    private boolean estadoCheckBoxPoliticaContratacion;
    private FichaInformacionPistaPartida informacionPistaPartida;
    /**
     * Set when the user leaves for the rating screen from the join refusal dialog.
     */
    private boolean recargarInfoPartida;
    /**
     * Set by both choices of the changed-scope dialog before continuing.
     */
    private boolean seleccionarPosiciones;

    public void buttonAnular_Click(View view)
    {
        // This tag is a JugadorPartida only while the options button is visible.
        // CargarDatosJugador swaps the Integer id tag for the player only on occupied slots that
        // may be cancelled or substituted, and only when acting on one's own behalf.
        final JugadorPartida jugador =(JugadorPartida) view.getTag();

        AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
        dialog.setTitle(getString(R.string.partidasTextoOpciones));


        final List<String> arrayOpciones = new ArrayList<>();
        // The list depends on what the player may do, so the tapped entry is matched below by its
        // label rather than its position. Both places must build each label the same way,
        // capitalised, or no branch runs. Cancel is always last.
        if(jugador.GetPuedeAnular())
            arrayOpciones.add(Utils.capitalize(getString(R.string.textoAnularParticipacion)));

        if(jugador.GetPuedePedirSustituto())
            arrayOpciones.add(Utils.capitalize(getString(R.string.textoBuscarSustituto)));

        arrayOpciones.add(getString(R.string.circuloBotonCancelar));

        dialog.setItems(arrayOpciones.toArray(new CharSequence[arrayOpciones.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                String opcionSeleccionada = arrayOpciones.get(i);
                if(opcionSeleccionada.equals(Utils.capitalize(getString(R.string.textoAnularParticipacion))))
                {
                    AlertDialog.Builder dialog2 = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    dialog2.setMessage(R.string.partidasTextoPreguntaCancelarParticipacion);
                    dialog2.setPositiveButton(getString(R.string.textoBotonSi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                            new AnularParticipacionEnPartida().execute(jugador.GetId());
                        }
                    });
                    dialog2.setNegativeButton(getString(R.string.textoBotonNo), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                        }
                    });

                    dialog2.create().show();

                }
                else if(opcionSeleccionada.equals(Utils.capitalize(getString(R.string.textoBuscarSustituto))))
                {
                    AlertDialog.Builder dialog2 = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                    dialog2.setTitle(Utils.capitalize(getString(R.string.textoBuscarSustitutoEn)));
                    // Entries 0 to 2 are handled below. Cancel at 3 falls through the switch and
                    // only closes the list.
                    dialog2.setItems(new CharSequence[]{getString(R.string.mensajesTextoContactos),getString(R.string.mensajesTextoGrupos),getString(R.string.textoOtrasOpciones),getString(R.string.circuloBotonCancelar)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            switch (i)
                            {
                                case 0:
                                    // Contacts and groups open the same screen with the same match
                                    // and player ids, differing only in "tipo".
                                    Intent intent = new Intent(ActividadPartidasInfoCentro.this, ActividadDifusion.class);
                                    intent.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent.putExtra("tipo", "contacto");
                                    intent.putExtra("idJugador", jugador.GetId());
                                    startActivity(intent);
                                    break;
                                case 1:
                                    Intent intent2 = new Intent(ActividadPartidasInfoCentro.this, ActividadDifusion.class);
                                    intent2.putExtra("idPartida", informacionPistaPartida.GetId());
                                    intent2.putExtra("tipo", "grupocolaborativo");
                                    intent2.putExtra("idJugador", jugador.GetId());
                                    startActivity(intent2);
                                    break;
                                case 2:
                                    progressDialog.show();
                                    new CargarObtenerInformacionParaDifundirEnlaceSustituto().execute(jugador);
                                    break;
                            }

                        }
                    });

                    dialog2.create().show();
                }
                else if(opcionSeleccionada.equals(getString(R.string.circuloBotonCancelar)))
                {
                    dialogInterface.dismiss();
                }
            }
        });

        dialog.create().show();
    }



    public void buttonVerPartida_Click(View view)
    {

        progressDialog.show();

        // The tag must be the RegistroListadoPartida of the match to open.
        new CargarInformacionPistaPartida().execute((RegistroListadoPartida) view.getTag());


    }

    public void buttonApuntarse_Click(View view)
    {
        // Any exception thrown in this handler is caught below, and the tap then has no visible
        // effect.
        try
        {
            final JugadorPartida jugador =(JugadorPartida) view.getTag();
            equipoSeleccionado = jugador.GetEquipo().toString();

            if(idJugadorSolicitante == 0)
            {
                // A slot that allows an entry request asks for confirmation first. Only otherwise
                // does the scope check and the direct join run.
                if(jugador != null && jugador.GetPuedeSolicitarIngreso())
                {
                    AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                    dialog.setTitle(getString(R.string.partidasNoPuedesapuntarte));
                    dialog.setMessage(getString(R.string.partidasPedirAcceso));
                    dialog.setPositiveButton(getString(R.string.ReservasBotonContinuar), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            progressDialog.show();

                            new CargarSolicitarIngresarEnPartida().execute(equipoSeleccionado);
                        }
                    });

                    dialog.setNegativeButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    dialog.create().show();
                }
                else if (!ambitoPartidaCambiado())
                {
                    if(jugador.GetPuedeApuntarse())
                    {
                        progressDialog.show();

                        new CargarInformacionPagoPartida().execute();
                    }
                    else
                    {

                        // The external rating message appears only when the match info flags a
                        // missing rating and the external rating checkbox is checked. If neither
                        // refusal applies, the tap shows nothing.
                        if (informacionPistaPartida.isUsuarioNoPuedeApuntarsePorNoDisponerDeRating() && ((CheckBox) findViewById(R.id.partidas_checkBoxRatingExterno)).isChecked())
                        {
                            AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                            dialog.setTitle(getString(R.string.partidasNoPuedesapuntarte));
                            dialog.setMessage(String.format("%s %s", getString(R.string.perfilTextEsNecesarioTenerPerfilConectado), Utils.obtenerNombreRatingExterno(informacionPistaPartida.getSistemaExternoRating(), ActividadPartidasInfoCentro.this, false)));
                            dialog.setPositiveButton(getString(R.string.perfilIrAPerfilYConectar), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    irUrlRating();
                                }
                            });

                            dialog.setNegativeButton(getString(R.string.registroBotonAtras), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                            dialog.create().show();
                        }
                        else if (informacionPistaPartida.isUsuarioNoPuedeApuntarsePorMotivoDeNivelOSexo())
                        {
                            String titulo;
                            // Having no level and having one outside the match requirements get
                            // different titles but lead to the same rating screen.
                            if (!informacionPistaPartida.isUsuarioDisponeDeNivel())
                                titulo = getString(R.string.perfilNoTienesNivelRegistrado);

                            else
                                titulo = getString(R.string.perfilNoCumplesRequisitosNivelPartida);

                            AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                            dialog.setTitle(titulo);
                            dialog.setPositiveButton(getString(R.string.perfilIrARating), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    recargarInfoPartida = true;
                                    Intent intent = new Intent(ActividadPartidasInfoCentro.this, ActividadPerfil.class);
                                    intent.putExtra("rating", true);
                                    startActivity(intent);
                                }
                            });

                            dialog.setNegativeButton(getString(R.string.registroBotonAtras), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            });

                            dialog.create().show();
                        }
                    }
                }
                else
                {
                    // The match scope was edited but not saved. Saving runs
                    // CargarActualizarAmbitoPartida, and discarding reloads the match as loaded.
                    // Both set seleccionarPosiciones first.
                    AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
                    dialog.setTitle(getString(R.string.partidasTextoAmbitoCambiado));
                    dialog.setPositiveButton(getString(R.string.partidasTextoGuardarYContinuar), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            seleccionarPosiciones = true;
                            progressDialog.show();
                            new CargarActualizarAmbitoPartida().execute();
                        }
                    });

                    dialog.setNegativeButton(getString(R.string.partidasTextoDescartarYContinuar), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            seleccionarPosiciones = true;
                            progressDialog.show();

                            // Rebuilt from the loaded match so that the reload targets the same
                            // match, centre, resource, date and times.
                            RegistroListadoPartida partida = new RegistroListadoPartida(informacionPistaPartida.GetId(), informacionPistaPartida.GetIdCentro(), informacionPistaPartida.GetIdDeporte(), 0, informacionPistaPartida.GetIdRecurso(),
                                    informacionPistaPartida.StrGetFecha(), informacionPistaPartida.StrGetHoraInicio(), informacionPistaPartida.StrGetHoraFin());

                            new CargarInformacionPistaPartida().execute(partida);
                        }
                    });

                    dialog.create().show();
                }
            }
            else
            {
                progressDialog.show();

                new CargarInformacionPagoPartida().execute();//Pagar plaza partida de otro jugador
            }
        }
        catch (Exception e)
        {

        }

    }

    public void buttonPagarConTarjeta_Click(View view)
    {
        progressDialog.show();
        // The string names the payment method: "tarjeta", "saldo" or "centro". The options dialog
        // uses the same keys.
        new ApuntarseAPartida().execute("tarjeta");
    }

    public void buttonPagarConSaldo_Click(View view)
    {
        progressDialog.show();
        new ApuntarseAPartida().execute("saldo");
    }

    public void buttonPagarConBono_Click(View view)
    {
        progressDialog.show();
        new CargarListadoBonosDisponible().execute();
    }

    public void buttonEnviarResultado_Click(View view)
    {
        progressDialog.show();
        new CargarIntroducirResultadoPartida().execute();
    }

    public void buttonConfiguracionPAraIntroducirResultadosPartida_Click(View view)
    {

        progressDialog.show();
        new CargarObtenerConfiguracionPAraIntroducirResultadosPartida().execute(informacionPistaPartida.GetId());

    }

    public void buttonVerResultadosPartida_Click(View view)
    {
        AlertDialog.Builder dialog = Utils.ObtenerAlertDialogConTheme(this);
        dialog.setTitle(getString(R.string.campeonatosTextoResultado));
        dialog.setMessage(informacionPistaPartida.GetResultado());
        dialog.setNegativeButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    public void buttonPagarEnCentro_Click(View view)
    {
        progressDialog.show();
        new ApuntarseAPartida().execute("centro");
    }

    public void buttonOpcionesPago_Click(View view)
    {
        // Built anew on every tap from the current match info, so balance already turned into a
        // concept is reflected.
        OpcionesDePago opcionesDePago = new OpcionesDePago(informacionPistaPartida.GetPermitePagoCentro(), informacionPistaPartida.GetPermitePagoSaldo(), informacionPistaPartida.GetSaldo(), obtenerTotal(), informacionPistaPartida.GetPermitePagoBono(), informacionPistaPartida.GetPermitePagoTarjeta(), false, informacionPistaPartida
                .getHabilitadoPagoCodigoPromocion(), true, informacionPistaPartida.GetConceptos(), informacionPistaPartida.getInfoMotivoDeshabilitadoPagoCentro(), informacionPistaPartida.isMostrarDeshabilitadoPagoCentro(), informacionPistaPartida
                .isDeshabilitadoPagoCentroPorNoDisponerMedioPago());

        alertaOpcionesPago = new AlertaOpcionesPago(ActividadPartidasInfoCentro.this, opcionesDePago, estadoCheckBoxPoliticaContratacion, new AlertaOpcionesPagoDelegate()
        {
            @Override
            public void onBotonSeleccion_AlertaOpcionesPago_Click(int indice)
            {
                // Index 0 is centre, 1 balance, 2 card, 3 voucher and 5 promotion code. Any other
                // index does nothing.
                if(indice == 0)
                {
                    progressDialog.show();

                    new ApuntarseAPartida().execute("centro");
                }
                else if(indice == 1)
                {
                    // The balance is too small for the total, so the whole balance is added as a
                    // "saldo" payment concept and the balance is set to zero. For example, a
                    // balance of 7.5 against a total of 20 adds a 7.5 concept and leaves 0.0. The
                    // concept must be built before setSaldo, because it reads the old balance.
                    if(informacionPistaPartida.GetSaldo() < obtenerTotal())
                    {
                        ConceptoPago conceptoPago = new ConceptoPago("saldo", "-1000", "", getString(R.string.perfilMEnuSaldo), informacionPistaPartida.GetSaldo(), false, false, 1, false);
                        informacionPistaPartida.GetConceptos().add(conceptoPago);
                        informacionPistaPartida.setSaldo(0.0);

                        actualizarInfoPartida(false);

                        verificarSiTerminarReservaDespuesAnyadirQuitarProductoBono();
                    }
                    else
                    {
                        progressDialog.show();

                        new ApuntarseAPartida().execute("saldo");
                    }
                }
                else if(indice == 2)
                {
                    progressDialog.show();

                    new ApuntarseAPartida().execute("tarjeta");
                }
                else if(indice == 3)
                {
                    progressDialog.show();

                    new CargarListadoBonosDisponible().execute();
                }
                else if (indice == 5)
                {
                    // Kept in a field so the promotion code dialog stays referenced while open.
                    alertaCodigosPromocion = new AlertaCodigosPromocion(ActividadPartidasInfoCentro.this, new OnCodigoSeleccinoado()
                    {
                        @Override
                        public void onCodigoSeleccionado_Click(String codigo)
                        {
                            progressDialog.show();

                            new CargarConsultarCodigoPromocionDisponible().execute(codigo);
                        }
                    });
                }
            }

            @Override
            public void onCheckBox_AlertaOpcionesPago_Click(boolean estado)
            {
                estadoCheckBoxPoliticaContratacion = estado;
            }

            @Override
            public void onBotonCancelar_AlertaOpcionesPago_Click()
            {

            }
        });

        alertaOpcionesPago.show();
    }

    public void buttonActualizarPartida_Click(View view)
    {
        progressDialog.show();
        new CargarActualizarAmbitoPartida().execute();
    }

    /**
     * Binds one player slot to its views. boton always carries the JugadorPartida that
     * buttonApuntarse_Click reads back.
     */
    private void CargarDatosJugador(final JugadorPartida jugador, ImageView fotoJugador, TextView NombreJugador, TextView NivelJugador, LinearLayout layoutJugador, Button boton, Button botonAnular, ImageView Flecha, RelativeLayout RelNivel, String EstadoInscripcion, ImageView imgEstado, RelativeLayout relPosicion, TextView posicion)
    {
        // A blank or whitespace-only position hides the position row.
        if(jugador.GetPosicion().trim().equalsIgnoreCase(""))
            relPosicion.setVisibility(View.GONE);
        else
        {
            relPosicion.setVisibility(View.VISIBLE);
            posicion.setText(jugador.GetPosicion());
        }


        // The default tag is the player id. It is replaced by the player below only when the
        // options button is shown.
        botonAnular.setTag(jugador.GetId());
        boton.setTag(jugador);
        // Hidden by default and shown per case, so a rebound slot keeps no visibility from its
        // previous state.
        Flecha.setVisibility(View.GONE);
        RelNivel.setVisibility(View.GONE);
        layoutJugador.setVisibility(View.GONE);
        // An id above zero means the slot is occupied.
        if (jugador.GetId() > 0)
        {
            layoutJugador.setVisibility(View.VISIBLE);
            imgEstado.setVisibility(View.GONE);
            if(!jugador.GetNivel().isEmpty())
                RelNivel.setVisibility(View.VISIBLE);
            else
            {
                RelNivel.setVisibility(View.GONE);
            }
            NombreJugador.setText(jugador.GetNombre());
            NivelJugador.setText(String.format("%s", jugador.GetNivel()));
            boton.setVisibility(View.VISIBLE);
            if (jugador.GetPuedeAnular() || jugador.GetPuedePedirSustituto())
            {
                // Options are offered only when acting on one's own behalf.
                if(idJugadorSolicitante == 0)
                {
                    botonAnular.setVisibility(View.VISIBLE);
                    botonAnular.setTag(jugador);
                    Flecha.setVisibility(View.VISIBLE);
                    Flecha.setImageResource(R.drawable.icono_opciones_sin_fondo);
                }
                else
                {
                    botonAnular.setVisibility(View.GONE);
                    Flecha.setVisibility(View.GONE);
                }
            }
            else
            {
                botonAnular.setVisibility(View.GONE);
                Flecha.setVisibility(View.GONE);
            }

        }
        else
        {
            botonAnular.setVisibility(View.GONE);

            // In an empty slot the join button stays visible either way. When the user can neither
            // join nor request entry, the state icon gets a cross tinted 0x99ff0000: red at alpha
            // 0x99 (153 of 255, about 60%), multiplied over the image.
            if (jugador.GetPuedeApuntarse() || jugador.GetPuedeSolicitarIngreso())
            {
                boton.setVisibility(View.VISIBLE);
                Flecha.setVisibility(View.GONE);

            }
            else
                {
                boton.setVisibility(View.VISIBLE);
                Flecha.setVisibility(View.GONE);
                imgEstado.setImageResource(R.drawable.icono_cerrar_blanco);
                imgEstado.setColorFilter(0x99ff0000, PorterDuff.Mode.MULTIPLY);
            }
        }

        // This overrides the VISIBLE set above, so an occupied slot never shows the join button.
        if (jugador.GetId() > 0)
        {
            boton.setVisibility(View.GONE);
            Utils.DescargarImagenUsuario(jugador.GetNombre(), fotoJugador, jugador.GetIdImagen(), this);

            fotoJugador.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The profile menu opens only when acting on one's own behalf and for players
                    // other than the selected client.
                    if(idJugadorSolicitante == 0 && jugador.GetIdCliente() != DatosSesion.GetIdClienteSeleccionado())
                    {
                        AlertDialog.Builder dialogMenuPerfil = Utils.ObtenerAlertDialogConTheme(ActividadPartidasInfoCentro.this);
                        dialogMenuPerfil.setTitle(getString(R.string.partidasTextoOpciones));
                        dialogMenuPerfil.setPositiveButton(getString(R.string.PlayTextoPerfilPlay), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                alertaPerfilPlay = new AlertaPerfilPlay(ActividadPartidasInfoCentro.this, jugador.GetIdCliente(), informacionPistaPartida.GetIdDeporte());

                            }
                        });

                        dialogMenuPerfil.setNegativeButton(getString(R.string.perfilTextoPerfilPersonal), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent = new Intent(ActividadPartidasInfoCentro.this, ActividadPerfilPublico.class);
                                intent.putExtra("idCliente", jugador.GetIdCliente());
                                startActivity(intent);
                            }
                        });

                        dialogMenuPerfil.setNeutralButton(getString(R.string.circuloBotonCancelar), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });

                        dialogMenuPerfil.create().show();
                    }
                }
            });
        }
        else
        {
            // Empty slots show the placeholder both as background and as image.
            fotoJugador.setBackgroundResource(R.drawable.icono_vacio);
            fotoJugador.setImageResource(R.drawable.icono_vacio);
        }
    }
}
