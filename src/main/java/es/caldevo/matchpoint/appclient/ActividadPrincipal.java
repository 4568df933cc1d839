/*
 * Builds the home after sign-in from the static session state in DatosSesion. A guest
 * (authentication type 1), or a session with no client code, gets only the centre and the guest
 * label; a member also gets the profile links and three lists loaded from the server. Each list is
 * fetched through Actividad.llamar without a progress dialog. intentPartidaNotificada turns push
 * or link extras into a match-screen intent, and ActividadManejadorAlertas calls it as well. A
 * static weak reference lets other screens reach the open home without keeping a finished one
 * alive.
 */
package es.caldevo.matchpoint.appclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import es.caldevo.matchpoint.appclient.hebron.R;
import es.caldevo.matchpoint.conector.ServicioPartidas;
import es.caldevo.matchpoint.conector.ServicioReservas;
import es.caldevo.matchpoint.library.AlertaTrasLogin.AlertaTrasLogin;
import es.caldevo.matchpoint.library.ListadoGruposCuadroReservas;
import es.caldevo.matchpoint.library.ListadoGruposCuadroReservasPartidas;
import es.caldevo.matchpoint.library.ListadoPartidas;
import es.caldevo.matchpoint.library.MatrizEnlacesBloqueHorizontal;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroListadoEnlaceMenuPrincipal;
import es.caldevo.matchpoint.library.MenuPrincipal.RegistroPartidaHome;
import es.caldevo.matchpoint.library.partidas.RegistroListadoPartida;
import es.caldevo.matchpoint.utils.Utils;

/**
 * The screen after sign-in (extra "esHome"): the centre and the signed-in member, or a guest. A
 * notification's or link's extras (messagetype, idPartida, ...) arrive with its intent and go on
 * to the match screen. A member gets a block of links, one for each profile section the centre
 * offers, each opening the profile on it, the centre's open matches, today's grid to open a
 * new one and today's grid to book a court. With the extra "cerrarSesion" (the account was
 * deleted) the session ends and the sign-in screen comes back.
 */
public class ActividadPrincipal extends Activity
{
	/** The tab the home opens on; a new sign-in starts again on the first. */
	private static int idTabBar = 0;

	/** The home open now, whose profile tab the profile screen refreshes. */
	private static WeakReference<ActividadPrincipal> abierta = new WeakReference<>(null);

	/** Whether this home shows the matches (a signed-in member's). */
	private boolean conPartidas;

	public static void resetIdTabBar()
	{
		idTabBar = 0;
	}

	/**
	 * May return null: before any home has opened, or once the referenced home has been
	 * garbage-collected.
	 */
	public static ActividadPrincipal ObtenerAbierta()
	{
		return abierta.get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setTheme(Config.GetTema());
		super.onCreate(savedInstanceState);

		// Checked before setContentView, so a session that is being closed never builds the home
		// or calls the server.
		if (getIntent().getBooleanExtra("cerrarSesion", false))
		{
			// Empty strings and zeros replace the session's values, so later screens see no
			// signed-in member.
			DatosSesion.iniciarDatosSesion("", "", 0, 0, "");
			// CLEAR_TASK with NEW_TASK removes every screen in the task, leaving only the sign-in,
			// so Back cannot return into the closed session.
			startActivity(new Intent(this, ActividadLogin.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
			return;
		}

		setContentView(R.layout.ventana_principal);
		Utils.cambiarColorStatusBar(this, Utils.obtenerColorPrincipal(this));
		// Replaced on each creation, so the newest home is the one returned by ObtenerAbierta.
		abierta = new WeakReference<>(this);

		((TextView) findViewById(R.id.principal_textViewCentro)).setText(Config.GetNombreCentro());
		MostrarSocioSeleccionado();
		// Type 1 is a guest, and an empty client code also counts as no member; this is the same
		// test as in buttonPerfil_Click.
		if (DatosSesion.GetTipoAutentificacion() != 1 && !DatosSesion.GetCodCliente().isEmpty())
		{
			cargarEnlacesPerfil();
			findViewById(R.id.principal_linearLayoutPartidas).setVisibility(View.VISIBLE);
			// Set only in this branch, so onResume reloads the matches only on a member's home.
			conPartidas = true;
			cargarPartidas();
			CargarCuadroReservas();
		}
		// Runs for guests too; a launch with no match push gets null and opens nothing.
		abrirPartidaNotificada();
		if (DatosSesion.GetAlertaTrasLoginPendiente())
			mostrarAlertaTrasLogin();
	}

	/** The centre's after-login notice, once after each sign-in, when the centre has one. */
	private void mostrarAlertaTrasLogin()
	{
		// Cleared before the text check, so the notice is tried once per sign-in whether or not it
		// has text, and a recreated home does not show it again.
		DatosSesion.SetAlertaTrasLoginPendiente(false);
		if (!Utils.StringIsNullOrEmpty(DatosSesion.GetTextoAlertaTrasLogin()))
			new AlertaTrasLogin(DatosSesion.GetTextoAlertaTrasLogin(), getString(R.string.textoBotonOk), getString(R.string.alertaTextoCerrar),
					DatosSesion.GetIdImagenAlertaTrasLogin(), this, null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The flag is cleared before reloading, so one raise of the flag causes a single reload
		// even if the screen resumes again.
		if (conPartidas && DatosSesionEstadosParaActualizar.getActualizarListadoPartidas())
		{
			DatosSesionEstadosParaActualizar.setActualizarListadoPartidas(false);
			cargarPartidas();
		}
	}

	/** The selected member's name and photo (the profile tab); a guest has neither. */
	public void MostrarSocioSeleccionado()
	{
		TextView textViewSocio = findViewById(R.id.principal_textViewSocio);
		ImageView imageViewSocio = findViewById(R.id.principal_imageViewSocio);
		// A guest gets a fixed label and a hidden photo, and the early return means no image is
		// requested.
		if (DatosSesion.GetTipoAutentificacion() == 1)
		{
			textViewSocio.setText(R.string.principalTextoInvitado);
			imageViewSocio.setVisibility(View.GONE);
			return;
		}
		textViewSocio.setText(DatosSesion.GetNombreUsuarioSeleccionado());
		Utils.DescargarImagenUsuario(DatosSesion.GetNombreUsuarioSeleccionado(), imageViewSocio, DatosSesion.GetImagenIdClienteSeleccionado(), this);
	}

	/** The profile tab: a member opens the profile on its menu of sections. */
	public void buttonPerfil_Click(View view)
	{
		// The same member test as in onCreate, so a guest's tap does nothing.
		if (DatosSesion.GetTipoAutentificacion() != 1 && !DatosSesion.GetCodCliente().isEmpty())
			startActivity(new Intent(this, ActividadPerfil.class));
	}

	/** One link for each profile section the centre's configuration offers, by the extra that opens it. */
	private void cargarEnlacesPerfil()
	{
		final List<RegistroListadoEnlaceMenuPrincipal> enlaces = new ArrayList<>();
		// Each link's tipo becomes the boolean extra that the profile screen opens on; the first
		// link, for the whole profile, is always present.
		enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "Perfil"));
		// The balance link shows when either balance control or balance top-up is offered; each
		// other section follows one flag. The order of the adds is the order of the links.
		if (DatosSesion.GetDisponibleControlSaldo() || DatosSesion.GetDisponibleRecargaSaldo())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "saldo"));
		if (DatosSesion.GetDisponibleControlBonos())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "bonos"));
		if (DatosSesion.GetDisponibleControlCuotas())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "cuotas"));
		if (DatosSesion.GetDisponiblePerfilSeccionNiveles())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "niveles"));
		if (DatosSesion.GetdisponibleTarjetas())
			enlaces.add(new RegistroListadoEnlaceMenuPrincipal("", "wallet"));

		RecyclerView recyclerView = findViewById(R.id.principal_recyclerViewEnlaces);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setAdapter(new MatrizEnlacesBloqueHorizontal(this, enlaces, new MatrizEnlacesBloqueHorizontal.OnItemClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
				// position indexes the same final list that was given to the adapter, so the
				// link's tipo is put as an extra key with the value true.
				startActivity(new Intent(ActividadPrincipal.this, ActividadPerfil.class).putExtra(enlaces.get(position).getTipo(), true));
			}
		}));
		recyclerView.setVisibility(View.VISIBLE);
	}

	/** The centre's open matches and today's grid to open a new match on, each read from the server. */
	private void cargarPartidas()
	{
		// With no progress dialog these loads do not block the screen; each fills its own list
		// when its answer arrives.
		Actividad.llamar(this, null, () -> ServicioPartidas.ObtenerListadoPartidasAbiertas(this), partidas ->
				((ListView) findViewById(R.id.principal_listViewPartidas)).setAdapter(new ListadoPartidas(this, partidas, true)));
		// hoy() is evaluated inside the call, when the request runs; each grid adapter gets its
		// own progress dialog for the actions taken from its rows.
		Actividad.llamar(this, null, () -> ServicioPartidas.ObtenerCuadroPartidas(hoy(), this), cuadro ->
				((ListView) findViewById(R.id.principal_listViewCuadroPartidas)).setAdapter(new ListadoGruposCuadroReservasPartidas(this,
						cuadro.getGrupos(), Utils.ObtenerProgressDialogConTheme(this), cuadro.getIdCuadro(), cuadro.getIdDeporte(), cuadro.getIdCentro())));
	}

	/** Today's booking grid; a free slot's courts can be booked from it (ListadoGruposCuadroReservas). */
	public void CargarCuadroReservas()
	{
		// Each call sets a new adapter, so the list's rows are replaced as a whole.
		Actividad.llamar(this, null, () -> ServicioReservas.ObtenerCuadroReservas(hoy(), this), cuadro ->
				((ListView) findViewById(R.id.principal_listViewCuadroReservas)).setAdapter(new ListadoGruposCuadroReservas(this,
						cuadro.getGrupos(), Utils.ObtenerProgressDialogConTheme(this), cuadro.getIdCuadro())));
	}

	private static String hoy()
	{
		// Locale.US keeps the digits plain ASCII whatever the device language; the format is a
		// two-digit day and month, then a four-digit year, in the device's time zone.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
	}

	/** A row of the open matches (its tag is the match): the match screen on it. */
	public void buttonVerPartida_Click(View view)
	{
		// The row's tag is cast to RegistroListadoPartida, and the whole record, not an id, goes
		// in as the idPartida extra.
		startActivity(new Intent(this, ActividadPartidasInfoCentro.class).putExtra("idPartida", (RegistroListadoPartida) view.getTag()));
	}

	/** A push's or link's match: the match screen on it. */
	private void abrirPartidaNotificada()
	{
		// Works from this screen's own launch intent; the result is null when that intent carries
		// no match push.
		Intent partida = intentPartidaNotificada(this, getIntent());
		if (partida != null)
			startActivity(partida);
	}

	/**
	 * The match screen on a push's or link's match (extras messagetype, idPartida, messagecontent,
	 * all text), with them as it reads them: the id as text with the type for an open match or a
	 * join request; for a match's chat the match (messagecontent) to load and its id as a number; for
	 * a substitution link the match ("Partida") and the player whose place is paid. Null for any
	 * other push.
	 */
	static Intent intentPartidaNotificada(Context ctx, Intent aviso)
	{
		// When messagetype is absent, no branch matches and the result is null.
		String tipo = aviso.getStringExtra("messagetype");
		String idPartida = aviso.getStringExtra("idPartida");
		// Parsed before the type is known, because two branches use it; a missing or non-numeric
		// value becomes 0.
		int contenido = entero(aviso.getStringExtra("messagecontent"));
		Intent partida = new Intent(ctx, ActividadPartidasInfoCentro.class);
		// These three types pass the id on unparsed, as text, together with the type.
		if ("partidaAbierta".equals(tipo) || "playpartidaabierta".equals(tipo) || "nuevasolicitudingresopartida".equals(tipo))
			return partida.putExtra("messagetype", tipo).putExtra("idPartida", idPartida);
		// For a chat the match id comes from messagecontent, not from idPartida; the record holds
		// that id with zeros, empty text and 00:00 times in the fields the push does not carry.
		if ("notificacionchatpartida".equals(tipo))
			return partida.putExtra("messagetype", tipo).putExtra("messagecontent", contenido)
					.putExtra("partidaFromNotificaciones", new RegistroListadoPartida(contenido, 0, 0, 0, 0, "", "00:00", "00:00"));
		// Here idPartida is parsed into a number for the home-card record, and messagecontent
		// carries the requesting player's id; no messagetype extra is passed on.
		if ("sustitucionPartida".equals(tipo))
			return partida.putExtra("Partida", new RegistroPartidaHome(entero(idPartida), "")).putExtra("idJugadorSolicitante", contenido);
		// Any other type yields null, so callers check before startActivity, as
		// abrirPartidaNotificada does.
		return null;
	}

	/** A number sent as text; 0 when it is not one, as the push receiver takes it. */
	private static int entero(String texto)
	{
		try
		{
			// "42" gives 42, while "4.2", "" and null all throw NumberFormatException and give 0.
			return Integer.parseInt(texto);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
