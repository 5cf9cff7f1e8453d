/*
 * Resolves an annotated member by passing it to the shared mapper core's introspector and
 * returning whatever that lookup finds.
 */
package unnamed;

import com.fasterxml.jackson.databind.introspect.AnnotatedMember;

public class AnnotatedMemberResolver implements MapperCore.Resolver {
   public final MapperCore mapper;

   public AnnotatedMemberResolver(MapperCore core) {
      this.mapper = core;
   }

   @Override
   public Object resolveMember(AnnotatedMember member) {
      return this.mapper.introspector.find(member);
   }
}
