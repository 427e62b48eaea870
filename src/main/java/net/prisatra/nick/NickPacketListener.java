/*
 * Rewrites outgoing packets that carry a known key: onPacketSending takes the Object at index 0 of
 * the packet's StructureModifier and looks it up in maps reached through the chain plugin →
 * Haoshokug → Haoshokuf → Map. When the key is found, the UUID stored for it in the second map is
 * written back into index 0. Every step of that chain goes through a private helper that links a
 * call site on first use, keeps it in its own Linkage cell and reuses it afterwards. Each site is
 * created by the DJ bootstrap. The helpers share only the Linkage.cells array, so repeat calls
 * never link again, and a failed link is thrown again on every later call.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.plugin.Plugin;

class NickPacketListener extends PacketAdapter {
   final Haoshokun owner;

   /**
    * The plugin, priority and packet types go to ProtocolLib's PacketAdapter, which decides which
    * outgoing packets reach onPacketSending.
    */
   NickPacketListener(Haoshokun owner, Plugin plugin, ListenerPriority priority, PacketType... types) {
      super(plugin, priority, types);
      this.owner = owner;
   }

   /**
    * Runs for each outgoing packet of the registered types. The key at index 0 is read afresh
    * through separate call-site cells for every check, and only the final write changes the
    * packet.
    */
   public void onPacketSending(PacketEvent event) {
      // The Integer from ae.q is unboxed here, so a null result would throw NullPointerException
      // before any packet work is done.
      int counter = (Integer) ae.q(1172093577);
      // First check: the key is the Object returned for index 0 by the StructureModifier of the
      // event's PacketContainer, tested against the Map reached from plugin() through cells 7, 6,
      // 5 and 4.
      boolean known = mapOf(cacheOf(storeOf(plugin()))).containsKey(readValue(modifierOf(containerOf(event)), 0));
      // The label lets an unknown key leave the block, which skips both the second check and the
      // write.
      label79: {
         // Only when counter is zero is the second map consulted; otherwise known keeps its value
         // from the first map alone.
         if(counter == 0 && counter == 0) {
            if(!known) {
               break label79;
            }

            // Second check, through cells 8 to 14: the same key must also be present in the Map
            // from the "1ucjges" site, and the result replaces known.
            known = otherMapOf(cacheOfAgain(storeOfAgain(pluginAgain()))).containsKey(readValueAgain(modifierOfAgain(containerOfAgain(event)), 0));
         }

         if(known) {
            // Writes the value the second map holds for the key into index 0 of the packet's
            // modifier. Example: if the key maps to UUID u, index 0 then holds u.
            modifierSet(modifierOfLater(containerOfLater(event)), 0, (UUID) otherMapOfLater(cacheOfLater(storeOfLater(pluginLater()))).get(readValueLater(modifierOfLast(containerOfLast(event)), 0)));
         }
      }

      // When ae.q for this second id is non-zero, counter is incremented and stored back under the
      // first id, so the next packet reads the new value.
      if(((Integer) ae.q(-1737770241)).intValue() != 0) {
         counter++;
         ae.S(1172093577, counter);
      }
   }

   // Bootstrap: resolves the encoded member id and binds it as a constant call site.
   private static Object DJ(Object lookup, Object memberId, Object type) {
      try {
         if(false) {
            throw (ClassNotFoundException) null;
         }
         // The member id string is parsed in radix 32 and given to ae.U, and the member it returns
         // is unreflected through the caller's lookup. The handle is then adapted to the requested
         // type, so the call-site check in Linkage.callSite passes. Because the site is constant,
         // its target never changes after linking.
         return new ConstantCallSite(((MethodHandles.Lookup)lookup).unreflect(ae.U(Integer.valueOf((String)memberId, 32))).asType((MethodType)type));
      } catch (ClassNotFoundException | IllegalAccessException e) {
         throw new BootstrapMethodError(e);
      }
   }

   /**
    * Helper pattern shared by every site below: check the cell, link if it is empty, then invoke
    * the cached target with exact types.
    */
   private static Object readValue(Object modifier, int index) {
      // The cell is read without locking. Two threads can both link the same site, but keep stores
      // only the first result.
      Linkage linked = Linkage.cells.get(0);
      if(linked == null) {
         try {
            // Passes lookup, member id and expected type to the bootstrap. A LinkageError thrown
            // while getting the bootstrap handle itself is also caught here.
            linked = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", readValueType()), null);
         } catch (LinkageError error) {
            // The error is cached, so this site throws it on every later call without trying to
            // link again.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static types (Object, int) → Object to match readValueType
         // exactly; a cast or argument type change causes WrongMethodTypeException.
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(modifier, index);
      } catch (Throwable thrown) {
         // Any throwable from the target, checked or not, is rethrown unchanged.
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Finds DJ once and caches the handle in cell 1, which every site uses to link.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if(linked == null) {
         try {
            // Lookup failures are turned into LinkageErrors by Linkage.failure, so callers only
            // have to catch LinkageError.
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NickPacketListener.class, "DJ", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      // If cell 1 holds an error, this throws it, and each caller caches that same error in its
      // own cell.
      return (MethodHandle)linked.get();
   }

   /**
    * Must match DJ's declared signature (Object, Object, Object) → Object, or findStatic fails and
    * every site fails with it.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Also the type the linked target is adapted to and checked against in Linkage.callSite.
    */
   private static MethodType readValueType() {
      Class[] parameters = new Class[]{Object.class, Integer.TYPE};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Cell 2; used with the id "-1hkufhg", which cells 9, 16 and 19 use as well, each linking
    * independently.
    */
   private static StructureModifier modifierOf(Object source) {
      Linkage linked = Linkage.cells.get(2);
      if(linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1hkufhg", modifierType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (StructureModifier)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Single Object parameter, StructureModifier result.
    */
   private static MethodType modifierType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(StructureModifier.class, parameters);
   }

   /**
    * Cell 3; same id and type as cells 10, 17 and 20.
    */
   private static PacketContainer containerOf(Object source) {
      Linkage linked = Linkage.cells.get(3);
      if(linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1tg3eke", containerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (PacketContainer)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType containerType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(PacketContainer.class, parameters);
   }

   /**
    * Cell 4; the first map checked in onPacketSending, with a different id from the "1ucjges" map.
    */
   private static Map mapOf(Object source) {
      Linkage linked = Linkage.cells.get(4);
      if(linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1ptqfh3", mapType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (Map)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType mapType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Map.class, parameters);
   }

   /**
    * Cell 5; shares its id with cells 12 and 22.
    */
   private static Haoshokuf cacheOf(Object source) {
      Linkage linked = Linkage.cells.get(5);
      if(linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", cacheType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (Haoshokuf)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType cacheType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Haoshokuf.class, parameters);
   }

   /**
    * Cell 6; shares its id with cells 13 and 23.
    */
   private static Haoshokug storeOf(Object source) {
      Linkage linked = Linkage.cells.get(6);
      if(linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", storeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (Haoshokug)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType storeType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Haoshokug.class, parameters);
   }

   /**
    * Cell 7; takes no arguments, so invokeExact is called with an empty list to match pluginType.
    */
   private static NickPlugin plugin() {
      Linkage linked = Linkage.cells.get(7);
      if(linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (NickPlugin)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType pluginType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(NickPlugin.class, parameters);
   }

   /**
    * Cell 8; same id and type as cell 0, but kept in a separate cell.
    */
   private static Object readValueAgain(Object modifier, int index) {
      Linkage linked = Linkage.cells.get(8);
      if(linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", readValueType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(modifier, index);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9; the second-check copy of modifierOf.
    */
   private static StructureModifier modifierOfAgain(Object source) {
      Linkage linked = Linkage.cells.get(9);
      if(linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1hkufhg", modifierType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (StructureModifier)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10; the second-check copy of containerOf.
    */
   private static PacketContainer containerOfAgain(Object source) {
      Linkage linked = Linkage.cells.get(10);
      if(linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1tg3eke", containerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }

      try {
         return (PacketContainer)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11; the map whose membership decides the second check, with the same id as cell 21.
    */
   private static Map otherMapOf(Object source) {
      Linkage linked = Linkage.cells.get(11);
      if(linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1ucjges", mapType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }

      try {
         return (Map)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12; the second-check copy of cacheOf.
    */
   private static Haoshokuf cacheOfAgain(Object source) {
      Linkage linked = Linkage.cells.get(12);
      if(linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", cacheType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }

      try {
         return (Haoshokuf)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13; the second-check copy of storeOf.
    */
   private static Haoshokug storeOfAgain(Object source) {
      Linkage linked = Linkage.cells.get(13);
      if(linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", storeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }

      try {
         return (Haoshokug)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14; the second-check copy of plugin().
    */
   private static NickPlugin pluginAgain() {
      Linkage linked = Linkage.cells.get(14);
      if(linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }

      try {
         return (NickPlugin)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15; the only site that writes. Its index and value arguments must keep their static
    * types int and Object for invokeExact.
    */
   private static StructureModifier modifierSet(Object modifier, int index, Object value) {
      Linkage linked = Linkage.cells.get(15);
      if(linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-b1mfh2", modifierSetType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }

      try {
         return (StructureModifier)((CallSite)linked.get()).getTarget().invokeExact(modifier, index, value);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Three parameters (Object, int, Object) with a StructureModifier result.
    */
   private static MethodType modifierSetType() {
      Class[] parameters = new Class[]{Object.class, Integer.TYPE, Object.class};
      return MethodType.methodType(StructureModifier.class, parameters);
   }

   /**
    * Cell 16; gives the modifier that receives the write.
    */
   private static StructureModifier modifierOfLater(Object source) {
      Linkage linked = Linkage.cells.get(16);
      if(linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1hkufhg", modifierType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }

      try {
         return (StructureModifier)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 17; gives the container whose modifier receives the write.
    */
   private static PacketContainer containerOfLater(Object source) {
      Linkage linked = Linkage.cells.get(17);
      if(linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1tg3eke", containerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }

      try {
         return (PacketContainer)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 18; reads the key used to look up the UUID to write.
    */
   private static Object readValueLater(Object modifier, int index) {
      Linkage linked = Linkage.cells.get(18);
      if(linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", readValueType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }

      try {
         return (Object)((CallSite)linked.get()).getTarget().invokeExact(modifier, index);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 19; gives the modifier the lookup key is read from.
    */
   private static StructureModifier modifierOfLast(Object source) {
      Linkage linked = Linkage.cells.get(19);
      if(linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1hkufhg", modifierType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }

      try {
         return (StructureModifier)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 20; gives the container the lookup key is read from.
    */
   private static PacketContainer containerOfLast(Object source) {
      Linkage linked = Linkage.cells.get(20);
      if(linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1tg3eke", containerType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }

      try {
         return (PacketContainer)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 21; the map whose get gives the UUID to write.
    */
   private static Map otherMapOfLater(Object source) {
      Linkage linked = Linkage.cells.get(21);
      if(linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1ucjges", mapType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }

      try {
         return (Map)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 22; the cache step on the write path.
    */
   private static Haoshokuf cacheOfLater(Object source) {
      Linkage linked = Linkage.cells.get(22);
      if(linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", cacheType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }

      try {
         return (Haoshokuf)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 23; the store step on the write path.
    */
   private static Haoshokug storeOfLater(Object source) {
      Linkage linked = Linkage.cells.get(23);
      if(linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", storeType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }

      try {
         return (Haoshokug)((CallSite)linked.get()).getTarget().invokeExact(source);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 24; the last site, so index 24 is the highest cell in use.
    */
   private static NickPlugin pluginLater() {
      Linkage linked = Linkage.cells.get(24);
      if(linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }

      try {
         return (NickPlugin)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites, one cell per site; a failed link is remembered and rethrown.
   private static final class Linkage {
       /**
        * Slots 0 to 24 match the 25 sites; a new site needs its own index and a larger array.
        */
       static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
       final Object value;
       /**
        * In the shown calls this is set only when value is null.
        */
       final LinkageError error;

       Linkage(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
       }

       /**
        * compareAndSet only fills an empty slot. The value read back is the first stored result,
        * so all racing threads share one outcome.
        */
       static Linkage keep(int cell, Object value, LinkageError error) {
          cells.compareAndSet(cell, null, new Linkage(value, error));
          return cells.get(cell);
       }

       /**
        * Returns the cached result or throws the cached error.
        */
       Object get() {
          if(this.error != null) {
             throw this.error;
          } else {
             return this.value;
          }
       }

       /**
        * arguments[2] must be the expected MethodType. Example: with readValueType, a target of
        * type (Object, int) → Object passes, while any other type causes WrongMethodTypeException.
        */
       static Object callSite(MethodHandle bootstrap, Object... arguments) {
          try {
             Object made = bootstrap.invokeWithArguments(arguments);
             if(!(made instanceof CallSite)) {
                throw new ClassCastException();
             } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
                throw new WrongMethodTypeException();
             } else {
                return made;
             }
          } catch (Error error) {
             throw error;
          } catch (Throwable thrown) {
             throw new BootstrapMethodError(thrown);
          }
       }

       static Object constant(MethodHandle bootstrap, Object... arguments) {
          try {
             if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
             } else {
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
             }
          } catch (Error error) {
             throw error;
          } catch (Throwable thrown) {
             throw new BootstrapMethodError(thrown);
          }
       }

       /**
        * A LinkageError cause is returned as it is; otherwise the exception type picks the error.
        * Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is
        * that exception, and an unmatched type becomes IncompatibleClassChangeError.
        */
       static LinkageError failure(ReflectiveOperationException thrown) {
          if(thrown.getCause() instanceof LinkageError) {
             return (LinkageError)thrown.getCause();
          } else {
             LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
             if(thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
             }

             if(thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
             }

             if(thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
             }

             // Keeps the underlying cause when there is one, else the reflective exception itself.
             error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
             return error;
          }
       }

       /**
        * Java generics let this throw any throwable unchecked. The RuntimeException return type
        * allows callers to write throw pass(t), although pass itself never returns.
        */
       static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
          throw (T) thrown;
       }
   }
}
