/* Stand-in for the RxPermissions library (not served by any registry reached here): the headless
 * fragment that asks the platform for permissions and receives its answers. */
package rxpermissions2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class RxPermissionsFragment extends Fragment {

    interface Answer {
        void onAnswer(String[] permissions, int[] grantResults);
    }

    private final SparseArray<Answer> pending = new SparseArray<>();
    private int nextCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void ask(String[] permissions, Answer answer) {
        int code = nextCode;
        // The library uses one fixed code, matching answers by permission name; here each request
        // gets a code, 1 to 255 in turn.
        nextCode = nextCode % 0xff + 1;
        pending.put(code, answer);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Answer answer = pending.get(requestCode);
        pending.remove(requestCode);
        if (answer != null) {
            answer.onAnswer(permissions, grantResults);
        }
    }
}
