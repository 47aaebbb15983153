package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileMap {
   private static short[] scratchB = new short[4];
   private static short[] scratchA = new short[4];
   private short[] currentModules;
   private short[] frameIndices;
   public static SpriteModule[] modules;
   public short moduleCount;
   private short[] moduleIds;
   private short[][] subIdsA;
   private short[][] subIdsB;
   private short moduleRefCount;
   private int[] moduleRefs;
   private short frameCount;
   private byte[] frameSeqA;
   private byte[] frameSizes;
   private short[] frameOffsets;
   private short partCount;
   private int[] parts;
   public short cellCount;
   public byte[] cellDataA;
   public byte[] cellDataB;
   public short[] cellOffsets;
   private short gridCount;
   public short[] gridData;
   private short seqCountA;
   private short seqCountB;
   private short[] seqDataA;
   private short[] seqDataB;
   public short headerCount;
   public byte[] headerData;
   public static boolean loopEnabled = false;

   public final void drawWithFrames(Graphics g, int cell, int frame, int x, int y, boolean mirror, short[] frames) {
      int f = 0;
      int modId = 0;
      int moduleId;
      short[] use = frames == null?this.frameIndices:frames;

      for(moduleId = 0; moduleId < this.moduleCount; ++moduleId) {
         f = use[moduleId] >> 8 & 255;
         modId = use[moduleId] & 255;
         this.currentModules[moduleId] = f == 0?this.moduleIds[moduleId]:this.subIdsB[moduleId][f - 1];
         modules[this.currentModules[moduleId]].copyFrom(modules[this.moduleIds[moduleId]], modId);
      }
      this.drawModules(g, cell, frame, x, y, mirror);
   }

   public final void draw(Graphics g, int cell, int frame, int x, int y, boolean mirror) {
      this.drawWithFrames(g, cell, frame, x, y, mirror, this.frameIndices);
   }

   public final void drawModules(Graphics g, int cell, int frame, int x, int y, boolean mirror) {
      int frameIdx = this.gridData[this.cellOffsets[cell] + (frame << 1)] >> 0 & 1023;

      for(int i = 0; i < this.frameSizes[frameIdx]; ++i) {
         int part = this.frameOffsets[frameIdx] + i;
         int modRef = this.parts[part] >> 18 & 1023;
         int offsetX = this.parts[part] >> 9 & 511;
         int offsetY = this.parts[part] & 511;
         int transform = this.parts[part] >> 28 & 7;
         if((offsetX & 256) != 0) {
            offsetX |= -512;
         }

         if((offsetY & 256) != 0) {
            offsetY |= -512;
         }

         int actualModId = this.moduleRefs[modRef] >> 16 & '\uffff';
         int actualFrame = this.moduleRefs[modRef] & '\uffff';
         SpriteModule mlg;
         if((mlg = this.findModule(actualModId)) == null) {
            System.out.println("" + ">>Error: drawFrameWithNoSuit(), mlg = null, MLGID = " + actualModId + ", moudleID = " + modRef);
         } else {
            int imgFlip = 0;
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
                  offsetX = -offsetX - mlg.getWidth(actualFrame);
               } else {
                  offsetX = -offsetX - mlg.getHeight(actualFrame);
               }
            } else {
               imgFlip = transform;
            }

            mlg.drawFrame(g, actualFrame, x + offsetX, y + offsetY, 20, imgFlip);
         }
      }

   }

   private SpriteModule findModule(int findId) {
      int idx;
      for(idx = 0; idx < this.moduleCount && this.moduleIds[idx] != findId; ++idx) {
         ;
      }

      return modules[this.currentModules[idx]];
   }

   public final short[] copyFrameIndices() {
      if(this.frameIndices == null) {
         this.frameIndices = new short[this.moduleCount];
      }

      short[] data = new short[this.moduleCount];
      System.arraycopy(this.frameIndices, 0, data, 0, this.moduleCount);
      return data;
   }

   public final short[] getFrameSlots(byte which, int cell, int frame) {
      int frameIdx = this.gridData[this.cellOffsets[cell] + (frame << 1)] >> 0 & 1023;
      int dataIdx = 0;
      switch(which) {
      case 1:
         dataIdx = (this.frameSeqA[frameIdx << 1] & 255) << 2;
         System.arraycopy(this.seqDataA, dataIdx, scratchA, 0, 4);
         return scratchA;
      case 2:
         dataIdx = (this.frameSeqA[(frameIdx << 1) + 1] & 255) << 2;
         System.arraycopy(this.seqDataB, dataIdx, scratchB, 0, 4);
         return scratchB;
      default:
         return null;
      }
   }

   public final boolean hasFlag(int cell, int frame) {
      short data;
      if((data = this.gridData[this.cellOffsets[cell] + ((frame << 1) + 1)]) > 0) {
         return true;
      } else {
         return false;
      }
   }

   public final int getLowNibble(int cell, int frame) {
      short data;
      return (data = this.gridData[this.cellOffsets[cell] + ((frame << 1) + 1)]) & 15;
   }

   public final int getNibble1(int cell, int frame) {
      short data;
      return ((data = this.gridData[this.cellOffsets[cell] + ((frame << 1) + 1)]) & 240) >> 4;
   }

   public final int getNibble2(int cell, int frame) {
      short data;
      return ((data = this.gridData[this.cellOffsets[cell] + ((frame << 1) + 1)]) & 3840) >> 8;
   }

   public final int getHighNibble(int cell, int frame) {
      short data;
      return ((data = this.gridData[this.cellOffsets[cell] + ((frame << 1) + 1)]) & '\uf000') >> 12;
   }

   public final void advanceFrame(short cell, short[] frameData) {
      ++frameData[1];
      if(frameData[1] >= (this.gridData[this.cellOffsets[cell] + (frameData[0] << 1)] >> 10 & 31)) {
         frameData[1] = 0;
         ++frameData[0];
         if(frameData[0] >= this.cellDataB[cell]) {
            if(loopEnabled) {
               frameData[0] = (short)(this.cellDataB[cell] - 1);
            } else {
               frameData[0] = 0;
            }
         }

      }
   }

   public static final TileMap load(DataInputStream dis) throws Exception {
      TileMap data = new TileMap();
      data.moduleCount = dis.readShort();
      data.moduleIds = new short[data.moduleCount];
      data.currentModules = new short[data.moduleCount];
      data.subIdsA = new short[data.moduleCount][];
      data.subIdsB = new short[data.moduleCount][];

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
         count = dis.readByte();
         data.subIdsB[i] = new short[count];

         for(j = 0; j < count; ++j) {
            data.subIdsB[i][j] = dis.readShort();
         }
      }

      data.moduleRefCount = dis.readShort();
      data.moduleRefs = new int[data.moduleRefCount];

      for(i = 0; i < data.moduleRefCount; ++i) {
         data.moduleRefs[i] = dis.readInt();
      }

      data.frameCount = dis.readShort();
      data.frameSeqA = new byte[data.frameCount << 1];
      dis.read(data.frameSeqA);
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

      data.cellCount = dis.readShort();
      data.cellDataA = new byte[data.cellCount];
      dis.read(data.cellDataA);
      data.cellDataB = new byte[data.cellCount];
      dis.read(data.cellDataB);
      data.cellOffsets = new short[data.cellCount + 1];

      for(i = 0; i < data.cellOffsets.length; ++i) {
         data.cellOffsets[i] = dis.readShort();
      }

      data.gridCount = dis.readShort();
      data.gridData = new short[data.gridCount << 1];

      for(i = 0; i < data.gridData.length; ++i) {
         data.gridData[i] = dis.readShort();
      }

      data.seqCountA = dis.readShort();
      data.seqCountB = dis.readShort();
      data.seqDataA = new short[data.seqCountA << 2];
      data.seqDataB = new short[data.seqCountB << 2];

      for(i = 0; i < data.seqDataA.length; ++i) {
         data.seqDataA[i] = dis.readShort();
      }

      for(i = 0; i < data.seqDataB.length; ++i) {
         data.seqDataB[i] = dis.readShort();
      }

      data.headerCount = dis.readShort();
      data.headerData = new byte[data.headerCount * 5];
      dis.read(data.headerData);
      data.copyFrameIndices();
      return data;
   }

   public final void markUsedBits(long[] bitfield) {
      for(int i = 0; i < this.moduleIds.length; ++i) {
         bitfield[this.moduleIds[i] / 64] |= 1L << this.moduleIds[i] % 64;

         for(int j = 0; j < this.subIdsB[i].length; ++j) {
            bitfield[this.subIdsB[i][j] / 64] |= 1L << this.subIdsB[i][j] % 64;
         }
      }

   }

   public final void clearData() {
      this.moduleRefs = null;
      this.frameSeqA = null;
      this.frameSizes = null;
      this.parts = null;
      this.cellDataA = null;
      this.cellDataB = null;
      this.gridData = null;
      this.seqDataA = null;
      this.seqDataB = null;
      this.headerData = null;
   }
}
