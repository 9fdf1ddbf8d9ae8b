package com.jalrilio.mdk.donald;

import android.util.Log;

/**
 *
 *         -|         =|          =|*  *|=            |=  *|=            -|
 * _______._|_________=|____________*  *==*____________|=   *|=___________._|_______
 * \=====//           =|____________|====*'            '*====|             \=====//
 *  \   //                         |=   =*     ||      =*   |             \   //
 *   \ //                          |=   =*     ||      =*   |              \ //
 *    \\                    _______o=   =*_____||_____=*   o______         //
 *     \\===================on=`   `=*____\\|//____=*   'je suis donald !  //
 *      \                         `=*____\\|//____=*`                      /
 *      /                               '--'                               \
 *     //                                                                   \\
 *    /                                                                       \
 * __/_____________________________________________________________________________
 * \       -|=                       |=           |=                       =|-       /
 *  \       =|_______________________|=_____*_____|=_______________________|=       /
 *   \     //    ='             ='    |=    /\    |=      =*             *=    \\     /
 *    \ __=m=  ='  'm         m'  '=  |=   /  \   |=    =m               m     =m=./
 *     UU****     ==mnmmmmmmmn==    ='u_ v  v _u'    *nmmmmmmmmnm==      ****UU
 *      //      ='       ==     ='                 *=      =*       '=     **
 *      =m     m'   m     m'                      *=      =*   m'     ***
 *       **UU**    =*      *unnmmmmmmmnnu         **unnnmmmm*=      *==m=/
 *         U*U' '=_k________uU*UUUUUUUUUUUU*U*U*UUUUu____*p______*'  ' J ****UU**U
 *         '   U   U    J      U **U | U        V V        U      _______    U       '
 *             **UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU
 *
 *
 * Donald is the C++ JNI interface to javascript evaluation
 *
 */
public final class Donald {

    static {
        // If the library fails to load, the error is only logged and the class still initializes.
        // Any later native call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("donald");
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.e("donald", e.getMessage(), e);
        }
    }


    /**
     * Returns a native session id. A negative value means no session was created.
     */
    private static native int createSessionNat();

    private static native void releaseSessionNat(int sessionId);

    /**
     * create a session in the C++ Donald code
     * @return the session
     */
    public static Session createSession() {
        final int sessionId = createSessionNat();
        // A negative id maps to null, so callers must null-check before evaluating or releasing.
        return sessionId >= 0 ? new Session(sessionId) : null;
    }

    /** release a created session */
    public static void releaseSession(Session session) {
        // session must be non-null, so a null from a failed createSession cannot be passed here.
        releaseSessionNat(session.getSessionId());
    }

}
