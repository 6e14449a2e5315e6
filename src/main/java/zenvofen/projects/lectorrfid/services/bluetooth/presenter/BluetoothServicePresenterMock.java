/*
 * Acts as the Bluetooth presenter without any reader: connect and isConnected always report
 * success, and disconnect and reconnectIfNecessary do nothing. After prepare, a runnable on the
 * handler makes up a read every 1 to 10 seconds and feeds it through checkHandleMessage.
 * checkHandleMessage builds a TagRead the same way the real presenter does, queues it in an
 * AsyncAddDorsalAndTagRead and broadcasts the chip. Reads need the repository, race code and
 * split, which only the six-argument constructor sets.
 */
package zenvofen.projects.lectorrfid.services.bluetooth.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import zenvofen.projects.lectorrfid.domain.data.Repository;
import zenvofen.projects.lectorrfid.domain.model.CardDorsal;
import zenvofen.projects.lectorrfid.domain.model.Race;
import zenvofen.projects.lectorrfid.domain.model.tsCloud.TagRead;
import zenvofen.projects.lectorrfid.services.bluetooth.BluetoothBroadcast;
import zenvofen.projects.lectorrfid.util.DateConverter;
import zenvofen.projects.lectorrfid.util.TimezoneUtils;

import java.util.Random;

public class BluetoothServicePresenterMock implements IBluetoothServicePresenter {

    private Context context;
    private BluetoothBroadcast broadcast;
    private AsciiCommander commander;
    private int raceOffset;
    private long ntpOffset;
    private String raceCode;
    private Repository repository;
    private Handler handler;
    private String split;

    public BluetoothServicePresenterMock(Context context, BluetoothBroadcast broadcast) {
        this.context = context;
        this.broadcast = broadcast;
    }

    public BluetoothServicePresenterMock(Context context, BluetoothBroadcast broadcast, Repository repository, String split, String raceCode, AsciiCommander commander) {
        this.context = context;
        this.broadcast = broadcast;
        this.repository = repository;
        this.split = split;
        // Uses the raceCode parameter, since the field is assigned two lines below. Like the real
        // presenter, it falls back to the phone's offset when the race is unknown.
        this.raceOffset =getRaceOffset(raceCode);
        this.ntpOffset = getNtpOffset();
        this.raceCode = raceCode;
        this.commander = commander;
    }

    private int getRaceOffset(String raceCode)
    {
        Race race=repository.getSQLite().getRace(raceCode);
        if(race!=null)//Race found
        {
            return TimezoneUtils.getTimeZoneOffset(race.getTimezone());
        }
        else//Return default time offset on dorsal device
        {
            return TimezoneUtils.getDeviceOffset();
        }
    }

    private long getNtpOffset()
    {
        return this.repository.getSharedpreferences().getNtpOffset();
    }

    @Override
    public boolean connect(BluetoothDevice device) {
        return true;
    }

    @Override
    public void prepare(Handler handler) {
        this.handler=handler;
        // The first made-up read arrives 3 seconds after prepare, then the runnable reschedules
        // itself.
        handler.postDelayed(rChips,3000);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void reconnectIfNecessary() {

    }

    private Runnable rChips=new Runnable() {
        private Random randoms=new Random();
        @Override
        public void run() {
            final String[] startChip=new String[]{"0001","1110","0043"};
            final String[] endChip=new String[]{"000100D1","00000000","0001008F","00000000","00010034","00000000","00000000"};
            // The reader string is one of three prefixes, then "000", then 0 or 1, then one of
            // seven suffixes, each picked at random.
            String chip=startChip[new Random().nextInt(3)]+"000"+new Random().nextInt(2)+endChip[new Random().nextInt(7)];
            // The data is 10 plus nextInt(3991), a number from 10 to 4000, so the parseInt in
            // addDorsal always gets a plain decimal. The message is null because this
            // checkHandleMessage never reads it.
            checkHandleMessage(null,""+(10+new Random().nextInt(3991)),chip);
            // The next read follows after 1 to 10 whole seconds. The shared randoms instance picks
            // this delay, while the chip and number use fresh Random instances.
            handler.postDelayed(rChips,(1+randoms.nextInt(10))*1000);
        }
    };

    private AsyncAddTagRead asyncAddDorsal;

    private void addDorsal(String dorsalMomentStr, String moment, String reader) {
        CardDorsal cardDorsal=new CardDorsal("#"+dorsalMomentStr,moment);
        TagRead tag=new TagRead(Integer.parseInt(dorsalMomentStr),cardDorsal.getDateNowCloud(ntpOffset),cardDorsal.getDateUTC(raceOffset,ntpOffset),0,raceCode,split, null,reader,repository.getSharedpreferences().getStringValue("tsToken","noSesion"),repository.getSharedpreferences().getStringValue("userId","noEnterprise"),"");
        Log.e("DEVLOG","userId: "+repository.getSharedpreferences().getStringValue("userId","noSesion"));
        // Created on the first read and reused, as in the real presenter, so the race name lookup
        // happens once.
        if(asyncAddDorsal==null)
        {
            Race race=repository.getSQLite().getRace(raceCode);
            String raceName=race!=null ? race.getName() : raceCode;
            asyncAddDorsal=new AsyncAddDorsalAndTagRead(repository,raceCode,raceName,split,context);
        }
        asyncAddDorsal.addDorsal(tag);
    }

    @Override
    public void checkHandleMessage(Message msg, String data, String reader) {
        // Unlike the real presenter, there is no message type check, no parse error handling and
        // no vibration. Every non-empty data string is queued and broadcast.
        if(data!=null && data.length()>0) {
            addDorsal(data, new DateConverter().getDateNowOnlyTime(ntpOffset),reader);

            broadcast.sendChip(data);
        }
    }
}
