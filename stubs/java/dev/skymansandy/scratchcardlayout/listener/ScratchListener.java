package dev.skymansandy.scratchcardlayout.listener;

import dev.skymansandy.scratchcardlayout.ui.ScratchCardLayout;

/**
 * Local stand-in for the ScratchCardLayout library's listener (no registry here serves that
 * library): the callbacks ClaimBottomSheet implements.
 */
public interface ScratchListener {

    /** The share of the cover scratched away so far, 0 to 100. */
    void onScratchProgress(ScratchCardLayout scratchCardLayout, int percent);

    /** The first touch on the cover. */
    void onScratchStarted();

    /** The scratched share passed the reveal percent and the whole child shows. */
    void onScratchComplete();
}
