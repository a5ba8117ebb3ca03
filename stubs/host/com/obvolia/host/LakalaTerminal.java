/*
 * The Lakala terminal's side: its payment app (com.lkl.cloudpos.payment, activity
 * .activity.MainMenuActivity), which answers a transaction request with the result extras computed from
 * it, and its device service (action lkl_cloudpos_mid_service, package com.lklcloudpos.midservice),
 * whose printer prints on target/device/lakala-paper.txt.
 */
package com.obvolia.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class LakalaTerminal {
    public static final String PAY_PACKAGE = "com.lkl.cloudpos.payment";
    public static final String PAY_ACTIVITY = PAY_PACKAGE + ".activity.MainMenuActivity";
    public static final String SERVICE_PACKAGE = "com.lklcloudpos.midservice";
    public static final String SERVICE_ACTION = "lkl_cloudpos_mid_service";
    private static final String CARD = "6225880000001234";
    private static long trace = 1;

    private LakalaTerminal() {
    }

    /** Installs the payment app and registers the device service. */
    public static void install() {
        PackageInfo app = new PackageInfo();
        app.packageName = PAY_PACKAGE;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = PAY_PACKAGE;
        ActivityInfo menu = new ActivityInfo();
        menu.packageName = PAY_PACKAGE;
        menu.name = PAY_ACTIVITY;
        menu.exported = true;
        menu.applicationInfo = app.applicationInfo;
        app.activities = new ActivityInfo[]{menu};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        Host.register(new Intent().setAction(SERVICE_ACTION).setPackage(SERVICE_PACKAGE),
                new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".MidService"), new DeviceService());
    }

    /**
     * The payment app's answer to a request: sale (proc_cd 000000, the card on its reader) and scan
     * payment (660000) succeed for an amount above zero and fail for none; a cancelled one comes back
     * RESULT_CANCELED with its reason.
     */
    public static Intent answer(Intent request, boolean cancelled, int[] resultCode) throws Exception {
        Bundle in = request.getExtras();
        Intent out = new Intent();
        out.putExtra("msg_tp", "0210");
        out.putExtra("pay_tp", in.getString("pay_tp"));
        out.putExtra("order_no", in.getString("order_no"));
        out.putExtra("adddataword", in.getString("adddataword"));
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        double amount = in.getString("amt") == null ? 0 : Double.parseDouble(in.getString("amt"));
        if (cancelled) {
            out.putExtra("reason", "用户取消交易");
            resultCode[0] = Activity.RESULT_CANCELED;
        } else if (amount <= 0) {
            out.putExtra("reason", "交易金额错误");
            resultCode[0] = -2;
        } else {
            boolean scan = "660000".equals(in.getString("proc_cd"));
            long seq = trace++;
            out.putExtra("refernumber", String.format("%012d", seq));
            // Every sale reports the same fixed CARD, masked to its first six and last four
            // digits, whatever card a real reader would find.
            out.putExtra("card_no", scan ? "" : CARD.substring(0, 6) + "|" + CARD.substring(12));
            out.putExtra("batchbillno", String.format("000001%06d", seq));
            out.putExtra("time_stamp", now);
            out.putExtra("card_org", scan ? "" : "CUP");
            out.putExtra("remarkinfo", "");
            JSONObject detail = new JSONObject().put("merid", "822290070111234").put("termid", "50000001")
                    .put("batchno", "000001").put("systraceno", String.format("%06d", seq))
                    .put("authcode", scan ? "" : String.format("%06X", (in.getString("order_no") + seq).hashCode() & 0xFFFFFF))
                    .put("orderid_scan", scan ? "S" + now + seq : "").put("amt", String.valueOf(Math.round(amount * 100)));
            out.putExtra("txndetail", detail.toString());
            resultCode[0] = Activity.RESULT_OK;
        }
        return out;
    }

    /** The terminal's device service: hands out its printer. */
    static final class DeviceService extends AidlDeviceService.Stub {
        private final Printer printer = new Printer();

        @Override
        public IBinder getPrinter() {
            return printer;
        }
    }

    /** The terminal's printer: lines on its paper, then the listener hears it finished. */
    static final class Printer extends AidlPrinter.Stub {
        private int gray = 1;

        @Override
        public int getPrinterState() {
            return 0;
        }

        @Override
        public void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException {
            StringBuilder paper = new StringBuilder();
            for (PrintItemObj item : items) paper.append(item.getText()).append('\n');
            PosData.appendDeviceFile("lakala-paper.txt", paper.toString());
            listener.onPrintFinish();
        }

        @Override
        public void printBmp(int offset, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException {
            // Neither the bitmap nor offset is drawn. Only a marker with the given width and
            // height goes on the paper, where the terminal's printer would print the picture.
            PosData.appendDeviceFile("lakala-paper.txt", "[图片 " + width + "x" + height + "]\n");
            listener.onPrintFinish();
        }

        @Override
        public void printBarCode(int align, int width, int height, int format, String code, AidlPrinterListener listener)
                throws RemoteException {
            // align, width, height and format are ignored, and the code is written as text in a
            // marker instead of being printed as a barcode.
            PosData.appendDeviceFile("lakala-paper.txt", "[条码 " + code + "]\n");
            listener.onPrintFinish();
        }

        @Override
        public void setPrinterGray(int gray) {
            // The gray level is only stored and changes nothing that goes on the paper.
            this.gray = gray;
        }
    }
}
