/*
 * Service-side dispatcher for UMFAidlInterfaceCore. asInterface converts an IBinder into the
 * interface. onTransact decodes each incoming Parcel by transaction code, rebuilds any callback
 * from its binder with that callback's own stub asInterface, calls the matching abstract method
 * and writes an empty-exception header. Arguments must be read in the same order the calling side
 * wrote them, or every later field is misread. asBinder is left to concrete subclasses.
 */
package com.dallanex.payplugin;

public abstract class UMFAidlInterfaceStub extends android.os.Binder implements
        UMFAidlInterfaceCore {
    private static final java.lang.String DESCRIPTOR = "com.dallanex.payplugin.UMFAidlInterface";

    /**
     * Null yields null. A local object registered under DESCRIPTOR that implements
     * UMFAidlInterfaceCore is returned directly; otherwise the binder is wrapped in
     * UMFAidlInterfaceProxy so calls are marshalled across processes.
     */
    public static UMFAidlInterfaceCore asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof UMFAidlInterfaceCore))) {
            return ((UMFAidlInterfaceCore) iin);
        }
        return new UMFAidlInterfaceProxy(obj);
    }

    public boolean onTransact(int code, android.os.Parcel data,
                              android.os.Parcel reply, int flags) throws android.os.RemoteException {
        switch (code) {
            // Answers Binder's interface-name query with DESCRIPTOR.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case 1: {
                // enforceInterface throws SecurityException if the caller's token differs from
                // DESCRIPTOR, so no method runs for a mismatched interface; each case below starts
                // with this check.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                ScanPayCallback _arg1;
                // The request string is read first and the callback binder second; a null binder
                // gives a null callback, which is passed on unchanged to startScanPay.
                _arg1 = ScanPayCallbackStub.asInterface(data
                        .readStrongBinder());
                this.startScanPay(_arg0, _arg1);
                // writeNoException is reached only when the method returns normally; a caller
                // reading the reply with readException then sees success.
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                CardPayCallback _arg1;
                // The CardPayCallback is rebuilt through BankCardPayCallbackStub.asInterface, not
                // through a stub named after CardPayCallback.
                _arg1 = BankCardPayCallbackStub.asInterface(data
                        .readStrongBinder());
                this.startBankCardPay(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                ScanQueryCallback _arg1;
                _arg1 = ScanQueryCallbackStub.asInterface(data
                        .readStrongBinder());
                this.startScanQuery(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                CardQueryCallback _arg1;
                _arg1 = CardQueryCallbackStub.asInterface(data
                        .readStrongBinder());
                this.startCardQuery(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface(DESCRIPTOR);
                // Code 5 carries only a callback binder and no request string.
                CancelSearchCallback _arg0;
                _arg0 = CancelSearchCallbackStub.asInterface(data
                        .readStrongBinder());
                this.setCancelSearchCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                RefundCallback _arg1;
                _arg1 = RefundCallbackStub.asInterface(data
                        .readStrongBinder());
                this.startRefund(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                RefundQueryCallback _arg1;
                _arg1 = RefundQueryCallbackStub.asInterface(data
                        .readStrongBinder());
                this.startRefundQuery(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 8: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // Reading five fields in this sequence assumes the sender wrote them the same way;
                // an extra or missing field shifts all later reads.
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                java.lang.String _arg2;
                _arg2 = data.readString();
                int _arg3;
                _arg3 = data.readInt();
                PrintCallBack _arg4;
                _arg4 = PrintCallBackStub.asInterface(data.readStrongBinder());
                this.startPrint(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                return true;
            }
            case 9: {
                data.enforceInterface(DESCRIPTOR);
                GetCardCallback _arg0;
                // Codes 9 and 10 both rebuild a GetCardCallback: code 9 passes it alone to
                // setGetCardCallback, and code 10 passes it with a request string to startGetCard.
                _arg0 = GetCardCallbackStub
                        .asInterface(data.readStrongBinder());
                this.setGetCardCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case 10: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                GetCardCallback _arg1;
                _arg1 = GetCardCallbackStub
                        .asInterface(data.readStrongBinder());
                this.startGetCard(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 11: {
                data.enforceInterface(DESCRIPTOR);
                // Code 11 registers a shop-info callback; ShopInfoCallBackStub.asInterface wraps a
                // remote binder in ShopInfoCallBackProxy.
                ShopInfoCallBack _arg0;
                _arg0 = ShopInfoCallBackStub.asInterface(data
                        .readStrongBinder());
                this.registerShopInfoCallback(_arg0);
                reply.writeNoException();
                return true;
            }
            case 12: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                M1CardCallBack _arg1;
                _arg1 = M1CardCallBackStub.asInterface(data.readStrongBinder());
                this.startM1Card(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 13: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                // Codes 13 to 15 each read a single string and pass no callback.
                _arg0 = data.readString();
                this.startM1Auth(_arg0);
                reply.writeNoException();
                return true;
            }
            case 14: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.startM1Read(_arg0);
                reply.writeNoException();
                return true;
            }
            case 15: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.startM1Write(_arg0);
                reply.writeNoException();
                return true;
            }
            case 16: {
                // Code 16 carries no arguments beyond the interface token.
                data.enforceInterface(DESCRIPTOR);
                this.release();
                reply.writeNoException();
                return true;
            }
        }
        // Codes without a case here go to Binder.onTransact, which returns false for codes it does
        // not know.
        return super.onTransact(code, data, reply, flags);
    }


}
