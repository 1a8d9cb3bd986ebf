/*
 * Keeps static listener registries and forwards playback events and audio data to them. Each
 * playback event looks up the PlayerListener for its channel and the one MediaListener shared by
 * all channels, then posts a Runnable to the main thread that calls the PlayerListener first and
 * the MediaListener second. Audio data goes to the PcmListener for its channel and the one shared
 * DataListener on the caller's own thread, with no posting. Each call reads the registries once,
 * at the moment it is made, so only listeners set before that moment see the event.
 */
package com.zego.zegoavkit2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * callback dispatcher
 */
public final class CallbackDispatcher {
    /**
     * Player listeners keyed by channel index; putting null for a channel makes later lookups
     * return null, which silences that channel the same way as never registering it.
     */
    private static volatile HashMap<Integer, PlayerListener> playerListeners = new HashMap<>();
    /**
     * One media listener for every channel; its callbacks carry the channel number so it can tell
     * channels apart.
     */
    private static volatile MediaListener mediaListener = null;
    /**
     * PCM listeners keyed by the id passed to setPcmListener, which dispatchAudioData looks up by
     * its channel argument.
     */
    private static volatile HashMap<Integer, PcmListener> pcmListeners = new HashMap<>();
    /**
     * One data listener for all channels; it receives the channel number with each audio buffer.
     */
    private static volatile DataListener dataListener = null;

    /**
     * Registers or replaces the listener for one channel; listeners on other channels are left
     * alone.
     */
    public static void setPlayerListener(PlayerListener playerListener, int channelIndex) {
        CallbackDispatcher.playerListeners.put(channelIndex, playerListener);
    }

    /**
     * Replaces the single media listener for all channels: channelIndex does not pick a slot, so
     * the last call wins, and passing null stops media callbacks everywhere.
     */
    public static void setMediaListener(MediaListener mediaListener, int channelIndex) {
        CallbackDispatcher.mediaListener = mediaListener;
    }

    /**
     * Registers or replaces the PCM listener under uniqueId; dispatchAudioData finds it only when
     * its channel argument equals this id.
     */
    public static void setPcmListener(PcmListener pcmListener, int uniqueId) {
        CallbackDispatcher.pcmListeners.put(uniqueId, pcmListener);
    }

    /**
     * Replaces the single data listener; uniqueId is not stored, so the last call wins for every
     * channel.
     */
    public static void setDataListener(DataListener dataListener, int uniqueId) {
        CallbackDispatcher.dataListener = dataListener;
    }

    /**
     * Sets the pattern every notify method here follows: read both listeners, return early if
     * neither is set, else post one Runnable to the main looper.
     */
    public static void notifyPlayStart(final int channel) {
        // Listeners are captured into finals now, on the caller's thread, so a listener swapped
        // out before the Runnable runs still gets this event and its replacement does not.
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        // Skipping the post when nobody listens avoids creating a Handler and queueing an empty
        // task for every event.
        if (playerListener == null && mediaListener == null) {
            return;
        }

        // Binding the Handler to the main looper makes every callback run on the UI thread,
        // whatever thread raised the event; delivery is therefore asynchronous and the notify call
        // returns before any listener runs.
        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                // Each listener is checked on its own: a channel can have only a player listener,
                // only the media listener, or both, and both get the same event in that order.
                if (playerListener != null) {
                    playerListener.onPlayStart();
                }
                if (mediaListener != null) {
                    mediaListener.onPlayStart(channel);
                }
            }
        });
    }

    /**
     * Same capture, early return and main-thread post as notifyPlayStart, for a pause event.
     */
    public static void notifyPlayPause(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onPlayPause();
                }
                if (mediaListener != null) {
                    mediaListener.onPlayPause(channel);
                }
            }
        });

    }

    /**
     * Same flow as notifyPlayStart, for a stop event.
     */
    public static void notifyPlayStop(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onPlayStop();
                }
                if (mediaListener != null) {
                    mediaListener.onPlayStop(channel);
                }
            }
        });

    }

    /**
     * Same flow as notifyPlayStart, for a resume after pause.
     */
    public static void notifyPlayResume(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onPlayResume();
                }
                if (mediaListener != null) {
                    mediaListener.onPlayResume(channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart; errorCode is passed through unchanged to both listeners, and
     * the media listener also gets the channel.
     */
    public static void notifyPlayError(final int errorCode, final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onPlayError(errorCode);
                }
                if (mediaListener != null) {
                    mediaListener.onPlayError(errorCode, channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart, signalling the first video for the channel.
     */
    public static void notifyVideoBegin(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onVideoBegin();
                }
                if (mediaListener != null) {
                    mediaListener.onVideoBegin(channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart, signalling the first audio for the channel.
     */
    public static void notifyAudioBegin(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onAudioBegin();
                }
                if (mediaListener != null) {
                    mediaListener.onAudioBegin(channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart, for the end of playback.
     */
    public static void notifyPlayEnd(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onPlayEnd();
                }
                if (mediaListener != null) {
                    mediaListener.onPlayEnd(channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart, for the start of buffering.
     */
    public static void notifyBufferBegin(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onBufferBegin();
                }
                if (mediaListener != null) {
                    mediaListener.onBufferBegin(channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart, for the end of buffering.
     */
    public static void notifyBufferEnd(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onBufferEnd();
                }
                if (mediaListener != null) {
                    mediaListener.onBufferEnd(channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart, for a finished load.
     */
    public static void notifyLoadComplete(final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onLoadComplete();
                }
                if (mediaListener != null) {
                    mediaListener.onLoadComplete(channel);
                }
            }
        });
    }

    /**
     * Same flow as notifyPlayStart; result and timePoint are captured as finals and forwarded
     * unchanged.
     */
    public static void notifySeekComplete(final int result, final long timePoint, final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onSeekComplete(result, timePoint);
                }
                if (mediaListener != null) {
                    mediaListener.onSeekComplete(result, timePoint, channel);
                }
            }
        });
    }

    /**
     * Same flow as the other notify methods, except that the bitmap is copied before posting.
     */
    public static void notifySnapshot(Bitmap image, final int channel) {
        final PlayerListener playerListener = CallbackDispatcher.playerListeners.get(channel);
        final MediaListener mediaListener = CallbackDispatcher.mediaListener;
        if (playerListener == null && mediaListener == null) {
            return;
        }

        // The copy is taken on the caller's thread before posting, so the listeners get their own
        // mutable bitmap and later changes to the caller's image cannot reach them; a null image
        // is passed on as null. Both listeners receive the same copy.
        final Bitmap copy = (image != null) ? image.copy(image.getConfig(), true) : null;
        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                if (playerListener != null) {
                    playerListener.onSnapshot(copy);
                }
                if (mediaListener != null) {
                    mediaListener.onSnapshot(copy, channel);
                }
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    // Media data
    // --------------------------------------------------------------------------------------------

    public static void dispatchAudioData(byte data[], int len, AudioFormat format, int channel) {
        // Unlike the playback events, audio is delivered at once on the calling thread, so each
        // listener runs inside this call and must return before the caller continues.
        PcmListener pcmListener = pcmListeners.get(channel);
        DataListener dataListener = CallbackDispatcher.dataListener;
        // If neither listener is set, the buffer is dropped without any work.
        if (pcmListener == null && dataListener == null)
            return;

        // PCM listener first, then the data listener, both given the same array, length and
        // format.
        if (pcmListener != null)
            pcmListener.onAudioData(data, len, format);

        if (dataListener != null)
            dataListener.onAudioData(data, len, format, channel);
    }
}
