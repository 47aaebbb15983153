/*
 * Holds one animated sprite description read by load and draws it by composing parts from the
 * shared static SpriteModule array. load must run first: it fills every table in stream order and
 * finally creates frameIndices, which drawing relies on. Drawing maps an animation and frame to an
 * animFrames entry, then to a frame index, a run of packed parts, a module reference, and finally
 * a SpriteModule and sub-frame; mirroring remaps each part's transform and offset. The same
 * animFrames entries also supply frame durations for advanceFrame, flag nibbles and box indices.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileMap {
   /**
    * These shared buffers are returned by getFrameSlots and overwritten by the next call of the
    * same kind on any instance, so callers must copy a box before asking again.
    */
   private static short[] scratchB = new short[4];
   private static short[] scratchA = new short[4];
   /**
    * Holds, for each slot, the modules index chosen by the last drawWithFrames; it starts equal to
    * moduleIds.
    */
   private short[] currentModules;
   /**
    * Per-slot selector: the high byte picks a module (0 is the base one, n is
    * altModuleIds[slot][n-1]) and the low byte is the palette passed to copyFrom.
    */
   private short[] frameIndices;
   public static SpriteModule[] modules;
   public short moduleCount;
   private short[] moduleIds;
   private short[][] subIdsA;
   private short[][] altModuleIds;
   private short moduleRefCount;
   /**
    * Each entry packs a module id in the high 16 bits and a sub-frame of that module in the low
    * 16.
    */
   private int[] moduleRefs;
   private short frameCount;
   /**
    * Two bytes per frame, the body box index and then the attack box index, each multiplied by 4
    * to index bodyBoxes or attackBoxes.
    */
   private byte[] frameBoxes;
   private byte[] frameSizes;
   /**
    * First part index of each frame; one extra entry is read, and frameSizes gives each frame's
    * part count.
    */
   private short[] frameOffsets;
   private short partCount;
   /**
    * Packed part: bits 28-30 transform, 18-27 module reference, 9-17 signed x offset, 0-8 signed y
    * offset.
    */
   private int[] parts;
   public short animCount;
   public byte[] cellDataA;
   public byte[] animLengths;
   public short[] animOffsets;
   private short animFrameCount;
   /**
    * Two shorts per animation frame, starting at animOffsets[anim]: the first holds the frame
    * index in bits 0-9 and the duration in bits 10-14, and the second holds flag nibbles.
    */
   public short[] animFrames;
   private short bodyBoxCount;
   private short attackBoxCount;
   /**
    * Four shorts per box.
    */
   private short[] bodyBoxes;
   private short[] attackBoxes;
   public short headerCount;
   public byte[] headerData;
   /**
    * Because this field is static, it changes end-of-animation behaviour for every TileMap: true
    * holds the last frame, false wraps to 0.
    */
   public static boolean loopEnabled = false;

   /**
    * A null frames argument falls back to frameIndices. Each slot's chosen module receives a copy
    * of the base module with the slot's palette, and the choice is kept in currentModules for
    * findModule. For example, entry 0x0203 picks altModuleIds[slot][1] with palette 3.
    */
   public final void drawWithFrames(Graphics g, int anim, int frame, int x, int y, boolean mirror, short[] frames) {
      int f = 0;
      int palette = 0;
      int moduleId;
      short[] use = frames == null?this.frameIndices:frames;

      for(moduleId = 0; moduleId < this.moduleCount; ++moduleId) {
         f = use[moduleId] >> 8 & 255;
         palette = use[moduleId] & 255;
         this.currentModules[moduleId] = f == 0?this.moduleIds[moduleId]:this.altModuleIds[moduleId][f - 1];
         modules[this.currentModules[moduleId]].copyFrom(modules[this.moduleIds[moduleId]], palette);
      }
      this.drawModules(g, anim, frame, x, y, mirror);
   }

   public final void draw(Graphics g, int anim, int frame, int x, int y, boolean mirror) {
      this.drawWithFrames(g, anim, frame, x, y, mirror, this.frameIndices);
   }

   public final void drawModules(Graphics g, int anim, int frame, int x, int y, boolean mirror) {
      // frame is doubled because each animation frame occupies two shorts, and the low 10 bits
      // give the frame index.
      int frameIdx = this.animFrames[this.animOffsets[anim] + (frame << 1)] & 1023;

      for(int i = 0; i < this.frameSizes[frameIdx]; ++i) {
         int part = this.frameOffsets[frameIdx] + i;
         int modRef = this.parts[part] >> 18 & 1023;
         int offsetX = this.parts[part] >> 9 & 511;
         int offsetY = this.parts[part] & 511;
         int transform = this.parts[part] >> 28 & 7;
         // Offsets are 9-bit two's complement, so a set bit 8 extends the sign; for example, 496
         // becomes -16.
         if((offsetX & 256) != 0) {
            offsetX |= -512;
         }

         if((offsetY & 256) != 0) {
            offsetY |= -512;
         }

         int actualModId = this.moduleRefs[modRef] >> 16 & 0xffff;
         int actualFrame = this.moduleRefs[modRef] & 0xffff;
         SpriteModule module;
         if((module = this.findModule(actualModId)) == null) {
            System.out.println(">>Error: drawFrameWithNoSuit(), mlg = null, MLGID = " + actualModId + ", moudleID = " + modRef);
         } else {
            int imgFlip = 0;
            // Mirroring remaps the transform and reflects the part about x, so offsetX 10 with
            // width 16 becomes -26 and the part spans -26 to -10. Results 6 and 7 use the module's
            // height in place of its width.
            if(mirror) {
               if(transform == 0) {
                  imgFlip = 4;
               } else if(transform == 4) {
                  imgFlip = 0;
               } else if(transform == 2) {
                  imgFlip = 5;
               } else if(transform == 5) {
                  imgFlip = 2;
               } else if(transform == 1) {
                  imgFlip = 6;
               } else if(transform == 3) {
                  imgFlip = 7;
               } else {
                  imgFlip = transform;
               }

               if(imgFlip != 6 && imgFlip != 7) {
                  offsetX = -offsetX - module.getWidth(actualFrame);
               } else {
                  offsetX = -offsetX - module.getHeight(actualFrame);
               }
            } else {
               imgFlip = transform;
            }

            module.drawFrame(g, actualFrame, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT, imgFlip);
         }
      }

   }

   /**
    * Linear search of moduleIds, returning the module that drawWithFrames selected for the
    * matching slot so its palette and alternative choice apply.
    */
   private SpriteModule findModule(int findId) {
      int idx;
      for(idx = 0; idx < this.moduleCount && this.moduleIds[idx] != findId; ++idx) {
         ;
      }

      return modules[this.currentModules[idx]];
   }

   /**
    * Returns a fresh copy that callers can edit and pass to drawWithFrames without touching
    * frameIndices; the first call creates frameIndices as all zeros, meaning base modules with
    * palette 0.
    */
   public final short[] copyFrameIndices() {
      if(this.frameIndices == null) {
         this.frameIndices = new short[this.moduleCount];
      }

      short[] data = new short[this.moduleCount];
      System.arraycopy(this.frameIndices, 0, data, 0, this.moduleCount);
      return data;
   }

   /**
    * which 1 reads the body box, 2 reads the attack box, and any other value returns null; for
    * example, box index 3 copies entries 12 to 15.
    */
   public final short[] getFrameSlots(byte which, int anim, int frame) {
      int frameIdx = this.animFrames[this.animOffsets[anim] + (frame << 1)] & 1023;
      int dataIdx = 0;
      switch(which) {
      case 1:
         dataIdx = (this.frameBoxes[frameIdx << 1] & 255) << 2;
         System.arraycopy(this.bodyBoxes, dataIdx, scratchA, 0, 4);
         return scratchA;
      case 2:
         dataIdx = (this.frameBoxes[(frameIdx << 1) + 1] & 255) << 2;
         System.arraycopy(this.attackBoxes, dataIdx, scratchB, 0, 4);
         return scratchB;
      default:
         return null;
      }
   }

   /**
    * Tests the frame's second short for being positive; with bit 15 set the value is negative, so
    * the result is false whatever the other bits hold.
    */
   public final boolean hasFlag(int anim, int frame) {
      return this.animFrames[this.animOffsets[anim] + ((frame << 1) + 1)] > 0;
   }

   /**
    * The four nibble getters split that second short into 4-bit fields; for example, 0x1234 gives
    * 4, 3, 2 and 1 from low to high.
    */
   public final int getLowNibble(int anim, int frame) {
      return this.animFrames[this.animOffsets[anim] + ((frame << 1) + 1)] & 15;
   }

   public final int getNibble1(int anim, int frame) {
      return (this.animFrames[this.animOffsets[anim] + ((frame << 1) + 1)] & 240) >> 4;
   }

   public final int getNibble2(int anim, int frame) {
      return (this.animFrames[this.animOffsets[anim] + ((frame << 1) + 1)] & 3840) >> 8;
   }

   public final int getHighNibble(int anim, int frame) {
      return (this.animFrames[this.animOffsets[anim] + ((frame << 1) + 1)] & 0xf000) >> 12;
   }

   /**
    * frameData[0] is the frame and frameData[1] the ticks spent in it, so a duration of 3 moves on
    * at every third call, and 0 or 1 moves on at every call. Past the last frame it wraps to 0, or
    * stays on the last frame when loopEnabled is set.
    */
   public final void advanceFrame(short anim, short[] frameData) {
      ++frameData[1];
      if(frameData[1] >= (this.animFrames[this.animOffsets[anim] + (frameData[0] << 1)] >> 10 & 31)) {
         frameData[1] = 0;
         ++frameData[0];
         if(frameData[0] >= this.animLengths[anim]) {
            if(loopEnabled) {
               frameData[0] = (short)(this.animLengths[anim] - 1);
            } else {
               frameData[0] = 0;
            }
         }

      }
   }

   /**
    * The read order must match the data exactly: module ids, sub-id lists, alternative lists,
    * module references, frame tables, parts, animation tables, animation frames, boxes, and then
    * headers of 5 bytes each.
    */
   public static final TileMap load(DataInputStream dis) throws Exception {
      TileMap data = new TileMap();
      data.moduleCount = dis.readShort();
      data.moduleIds = new short[data.moduleCount];
      data.currentModules = new short[data.moduleCount];
      data.subIdsA = new short[data.moduleCount][];
      data.altModuleIds = new short[data.moduleCount][];

      int i;
      int count;
      int j;
      for(i = 0; i < data.moduleCount; ++i) {
         data.moduleIds[i] = dis.readShort();
         data.currentModules[i] = data.moduleIds[i];
      }

      for(i = 0; i < data.moduleCount; ++i) {
         count = dis.readShort();
         data.subIdsA[i] = new short[count];

         for(j = 0; j < count; ++j) {
            data.subIdsA[i][j] = dis.readShort();
         }
      }

      for(i = 0; i < data.moduleCount; ++i) {
         // Alternative list lengths are single signed bytes, unlike the short counts of subIdsA.
         count = dis.readByte();
         data.altModuleIds[i] = new short[count];

         for(j = 0; j < count; ++j) {
            data.altModuleIds[i][j] = dis.readShort();
         }
      }

      data.moduleRefCount = dis.readShort();
      data.moduleRefs = new int[data.moduleRefCount];

      for(i = 0; i < data.moduleRefCount; ++i) {
         data.moduleRefs[i] = dis.readInt();
      }

      data.frameCount = dis.readShort();
      data.frameBoxes = new byte[data.frameCount << 1];
      dis.read(data.frameBoxes);
      data.frameSizes = new byte[data.frameCount];
      dis.read(data.frameSizes);
      data.frameOffsets = new short[data.frameCount + 1];

      for(i = 0; i < data.frameOffsets.length; ++i) {
         data.frameOffsets[i] = dis.readShort();
      }

      data.partCount = dis.readShort();
      data.parts = new int[data.partCount];

      for(i = 0; i < data.partCount; ++i) {
         data.parts[i] = dis.readInt();
      }

      data.animCount = dis.readShort();
      data.cellDataA = new byte[data.animCount];
      dis.read(data.cellDataA);
      data.animLengths = new byte[data.animCount];
      dis.read(data.animLengths);
      data.animOffsets = new short[data.animCount + 1];

      for(i = 0; i < data.animOffsets.length; ++i) {
         data.animOffsets[i] = dis.readShort();
      }

      data.animFrameCount = dis.readShort();
      // animFrameCount counts frames, and each frame is stored as two shorts.
      data.animFrames = new short[data.animFrameCount << 1];

      for(i = 0; i < data.animFrames.length; ++i) {
         data.animFrames[i] = dis.readShort();
      }

      data.bodyBoxCount = dis.readShort();
      data.attackBoxCount = dis.readShort();
      data.bodyBoxes = new short[data.bodyBoxCount << 2];
      data.attackBoxes = new short[data.attackBoxCount << 2];

      for(i = 0; i < data.bodyBoxes.length; ++i) {
         data.bodyBoxes[i] = dis.readShort();
      }

      for(i = 0; i < data.attackBoxes.length; ++i) {
         data.attackBoxes[i] = dis.readShort();
      }

      data.headerCount = dis.readShort();
      data.headerData = new byte[data.headerCount * 5];
      dis.read(data.headerData);
      // Called only to create the all-zero frameIndices; the returned copy is discarded.
      data.copyFrameIndices();
      return data;
   }

   /**
    * For every base and alternative id, sets bit id % 64 of word id / 64; for example, id 70 sets
    * bit 6 of bitfield[1]. The array must have a word for the largest id.
    */
   public final void markUsedBits(long[] bitfield) {
      for(int i = 0; i < this.moduleIds.length; ++i) {
         bitfield[this.moduleIds[i] / 64] |= 1L << this.moduleIds[i] % 64;

         for(int j = 0; j < this.altModuleIds[i].length; ++j) {
            bitfield[this.altModuleIds[i][j] / 64] |= 1L << this.altModuleIds[i][j] % 64;
         }
      }

   }

   /**
    * Keeps moduleIds, altModuleIds, animOffsets and frameOffsets, so markUsedBits still works
    * afterwards. Drawing, box lookup, the nibble getters and advanceFrame all read arrays set to
    * null here, so call this only when they are no longer needed.
    */
   public final void clearData() {
      this.moduleRefs = null;
      this.frameBoxes = null;
      this.frameSizes = null;
      this.parts = null;
      this.cellDataA = null;
      this.animLengths = null;
      this.animFrames = null;
      this.bodyBoxes = null;
      this.attackBoxes = null;
      this.headerData = null;
   }
}
