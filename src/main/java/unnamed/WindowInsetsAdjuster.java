/*
 * On every insets dispatch, queues a mode 1 PetServiceTask on the service's main handler. It then
 * returns the view's own default inset handling, so the service reacts after dispatch without
 * changing how the view applies insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.jalreria.thatpet.PetService;

public final class WindowInsetsAdjuster implements View.OnApplyWindowInsetsListener {
    public final PetService service;

    public WindowInsetsAdjuster(PetService petService) {
        this.service = petService;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        PetService petService = this.service;
        view.getClass();
        windowInsets.getClass();
        petService.mainHandler.post(new PetServiceTask(petService, (byte) 1));
        return view.onApplyWindowInsets(windowInsets);
    }
}
